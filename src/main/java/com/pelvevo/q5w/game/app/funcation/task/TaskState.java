/*
 * Single-method callback that reports a task's state as an int.
 */
package com.pelvevo.q5w.game.app.funcation.task;

public interface TaskState {
    void state(int state);
}
