/*
 * Tracks one task followed locally: its package or adKey, the time counted in timeS against the
 * required play_time, and how far it has progressed as an ActionStatus value. The is* checks rely
 * on the ActionStatus constants rising in step order. Each check therefore passes for its own
 * stage and for every later stage.
 */
package com.eltetra.duowanenvelope.bean.orion;

import java.io.Serializable;

/**
 * 类描述：最近任务实体
 */
public class TaskRecord implements Serializable {
    public static final long serialVersionUID = 1L;

    public static final int TYPE_TIMER = 0; //计时任务
    public static final int TYPE_CPA = 1; //关联猎户的任务
    public static final int TYPE_CPA_CALLBACK = 2; //关联猎户的任务（有回调）不需要截图分析
    public static final int TYPE_ASO = 3; //ASO

    /**
     * This default applies only where a constructor leaves taskType alone. The packetName and
     * adKey constructor yields TYPE_ASO, while the packetName-only constructor overrides it to
     * TYPE_TIMER.
     */
    public int taskType = TYPE_ASO;
    public String adKey;
    public String packetName;
    public long timeS = 0;
    public int play_time = 0;
    public String hint = "";
    public int inDay = 0;
    public int actionStatus = ActionStatus.NONE; //进度状态 是否已播报/已领取/已试玩/已启动/已安装
    public boolean isOnTop = false; //是否在前台


    public TaskRecord(String packetName) {
        this.packetName = packetName;
        this.taskType = TYPE_TIMER;
    }

    public TaskRecord(String packetName, String adKey) {
        this.packetName = packetName;
        this.adKey = adKey;
    }

    public TaskRecord(int taskType, String adKey, int play_time) {
        this.taskType = taskType;
        this.adKey = adKey;
        this.play_time = play_time;
        // Builds the hint from play_time in seconds. Values under 60 show seconds; larger values
        // show whole minutes with the remainder dropped. For example, 45 gives 45秒 and 150 gives
        // 2分钟.
        hint = String.format("您已进入试玩阶段，请在应用内体验%s，不够时间无法领取奖励哦～", play_time < 60 ? play_time + "秒" : play_time / 60 + "分钟");
    }

    public TaskRecord(int taskType, String adKey, int play_time, String hint) {
        this.taskType = taskType;
        this.adKey = adKey;
        this.play_time = play_time;
        this.hint = hint;
    }

    public TaskRecord(int taskType, String adKey, int play_time, String hint, int inDay) {
        this.taskType = taskType;
        this.adKey = adKey;
        this.play_time = play_time;
        this.hint = hint;
        this.inDay = inDay;
    }

    /**
     * Needs both the stage and enough counted time. With actionStatus 5, timeS 500 and play_time
     * 600, the result is still false.
     */
    public boolean isCompletedPlayTime(){
        return actionStatus >= ActionStatus.PLAY_TIME_COMPLETED && timeS >= play_time;
    }

    public boolean isReportedAllAction(){
        return actionStatus >= ActionStatus.PLAY_TIME_REPORTED;
    }

    public boolean isSubmitOrReward(){
        return actionStatus >= ActionStatus.SUBMIT_OR_REWARD;
    }

    @Override
    public String toString() {
        return "TaskRecord{" +
                "taskType=" + taskType +
                ", packetName='" + packetName + '\'' +
                ", adKey='" + adKey + '\'' +
                ", timeS=" + timeS +
                ", play_time=" + play_time +
                ", hint='" + hint + '\'' +
                ", inDay=" + inDay +
                ", actionStatus=" + actionStatus +
                ", isOnTop=" + isOnTop +
                '}';
    }
}
