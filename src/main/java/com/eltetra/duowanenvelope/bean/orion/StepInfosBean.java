/*
 * Bundles the four step descriptions of a task, each one a TaskStepBean parsed by Gson. A step
 * missing from the JSON stays null, which is why CpaDetailBean.getCurLabel checks stepInfos and
 * stepPlay before reading tips. It is Serializable, so it can travel inside the detail beans.
 */
package com.eltetra.duowanenvelope.bean.orion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StepInfosBean implements Serializable{
    public static final long serialVersionUID = 5522560977798011809L;

    /**
     * step_play : {"status":5,"tips":"保持40分钟以上","start":"","end":""}
     * step_reward : {"status":0,"btn":"提交申请","tips":"申请结算","start":"","end":""}
     * step_install : {"status":1,"tips":"安装应用","start":"2018-05-17 09:30:10","end":""}
     * step_screen_shot : {"status":0,"pics":[],"audit_idx":1,"btn":"提交截图","tips":"上传2张截图证明","start":"","end":""}
     */

    @SerializedName("step_play")
    public TaskStepBean stepPlay;
    @SerializedName("step_reward")
    public TaskStepBean stepReward;
    @SerializedName("step_install")
    public TaskStepBean stepInstall;
    @SerializedName("step_screen_shot")
    public TaskStepBean stepScreenShot;

}
