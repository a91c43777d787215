package com.pelvevo.q5w.game.app.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.jufeng.thirdpart.data.ThirdPartSetting;
import com.pelvevo.jufeng.thirdpart.data.WXLogin;
import com.pelvevo.q5w.game.app.http.Vhttp;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Where WeChat returns its answers (sign-in, share). A sign-in code is exchanged for a token, whose
 * ids are kept in the local store (WX_ACCESSTOKEN, WX_OPENID, WX_REFRESHTOKEN, WX_UNIONID); then
 * the callback set last by setWXCallBack gets the answer, once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static CallBack callBack;

    /** The callback that gets the next WeChat answer; null drops it. */
    public static void setWXCallBack(CallBack back) {
        callBack = back;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!WXAPIFactory.createWXAPI(this, ThirdPartSetting.WX_APP_ID, false).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(final BaseResp resp) {
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            answer(false, resp);
        } else if (resp instanceof SendAuth.Resp) {
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    answer(saveToken(((SendAuth.Resp) resp).code), resp);
                }
            });
        } else {
            answer(true, resp);
        }
    }

    /** Exchanges the sign-in code for a token and keeps its ids; false when that fails. */
    private boolean saveToken(String code) {
        String reply = Vhttp.GETNot(ThirdPartSetting.WXRequestUserInfoUrl + "oauth2/access_token?appid=" + ThirdPartSetting.WX_APP_ID
                + "&secret=" + ThirdPartSetting.WX_APP_SECRET + "&code=" + code + "&grant_type=authorization_code");
        try {
            WXLogin login = WXLogin.objectFromData(reply);
            if (login == null || login.getUnionid() == null) return false;
            RouterList.get().value("data_local_push").open(ThirdPartSetting.WX_ACCESSTOKEN, login.getAccessToken());
            RouterList.get().value("data_local_push").open(ThirdPartSetting.WX_OPENID, login.getOpenid());
            RouterList.get().value("data_local_push").open(ThirdPartSetting.WX_REFRESHTOKEN, login.getRefreshToken());
            RouterList.get().value("data_local_push").open(ThirdPartSetting.WX_UNIONID, login.getUnionid());
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void answer(final boolean ok, final BaseResp resp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CallBack back = callBack;
                callBack = null;
                if (back != null) {
                    if (ok) back.success(resp);
                    else back.err(resp);
                }
                finish();
            }
        });
    }
}
