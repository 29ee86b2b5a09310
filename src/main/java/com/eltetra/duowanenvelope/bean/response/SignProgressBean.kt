/*
 * Tracks a user's progress on one task: completed versus target count, reward amounts and status.
 * type holds one of the TYPE_ codes in the companion, which getTypeName turns into a Chinese
 * label, and toJson serializes the whole object with Gson.
 */
package com.eltetra.duowanenvelope.bean.response

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class SignProgressBean {
    var id:Int = 0
    var type:Int = 0
    var user_id:Int = 0
    var ordinal:Int = 0
    var task_id:Int = 0
    var jump_enum:String = ""
    @SerializedName("completed_count")
    var completedCount:Int = 0
    @SerializedName("target")
    var totalCount:Int = 0
    @SerializedName("reward_upper_limit")
    var taskRewardMax:Float = 0f
    @SerializedName("reward")
    var taskRewardMin:Float = 0f
    /**签到任务金额*/
    @SerializedName("sign_in_completed_reward")
    var signReward:Float = 0f
    var status:Int = 0
    var finished_at:String = ""
    var created_at:String = ""
    var updated_at:String = ""
    /**已完成任务奖励*/
    @SerializedName("completed_reward")
    var completed_reward:Float = 0f
    /**
     * Unlike SignDayBean, this adds the completed sign-in reward, not a sign-in upper limit, to
     * the task upper limit: 0.1 and 0.25 give "0.35".
     */
    fun getTotalReward():String{
        return String.format("%.2f",signReward+taskRewardMax)
    }
    fun getTypeName():String{
        // Codes 1 to 8 each have a label; any other value, including the default 0, falls back to
        // the plain task label.
        return when(this.type) {
            TYPE_DAILY -> "每日任务"
            TYPE_APPEND -> "追加任务"
            TYPE_ASO -> "搜索任务"
            TYPE_VIDEO -> "视频任务"
            TYPE_XCX -> "小程序任务"
            TYPE_GAME -> "游戏任务"
            TYPE_STUDENT -> "邀请任务"
            TYPE_SIGN -> "签到任务"
            else -> "任务"
        }
    }
    fun toJson():String{
        return Gson().toJson(this)
    }
    companion object{
        //每日任务
        var TYPE_DAILY=1
        //追加任务
        var TYPE_APPEND=2
        //ASO
        var TYPE_ASO=3
        //视频任务
        var TYPE_VIDEO=4
        //小程序任务
        var TYPE_XCX=5
        //游戏
        var TYPE_GAME=6
        //师徒
        var TYPE_STUDENT=7
        //签到
        var TYPE_SIGN=8
    }
}
