/*
 * A two-outcome callback: err receives an error object, and success receives a result object.
 */
package com.pelvevo.q5w.game.app.wxapi;

public interface CallBack {

    void err(Object error);

    void success(Object tokenJsonObj);

}
