/*
 * Holds one task: the sign, type id and host given at creation, plus the numbers, start time, task
 * time and goal that TaskList fills in from the server reply.
 */
package com.pelvevo.q5w.game.app.funcation.task;

public class TaskBean {
    public String Host, TypeId, TaskSign, goal, numbers, start_time, tasktime;
    public long taskCreateTime;

    public TaskBean(String taskSign, String typeId, String host, long taskCreateTime) {
        this.TaskSign = taskSign;
        this.Host = host;
        this.TypeId = typeId;
        this.taskCreateTime = taskCreateTime;
    }

    /**
     * Called once the server accepts the task; on reply code 1 only numbers is real and the other
     * three arrive as empty strings.
     */
    public void addPara(String numbers, String start_time, String tasktime, String goal) {
        this.numbers = numbers;
        this.start_time = start_time;
        this.tasktime = tasktime;
        this.goal = goal;
    }


}
