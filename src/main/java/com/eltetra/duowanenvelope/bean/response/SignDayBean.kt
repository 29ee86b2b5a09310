/*
 * Describes one day of the sign-in schedule with its sign-in and task reward ranges. Properties
 * without SerializedName match JSON keys by their own names.
 */
package com.eltetra.duowanenvelope.bean.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SignDayBean: Serializable {
    var id:Int = 0
    var ordinal:Int = 0
    var target:Int = 0
    var type:Int = 0
    @SerializedName("sign_in_reward_upper_limit")
    var signRewardMax:Float = 0f
    @SerializedName("sign_in_reward")
    var signRewardMin:Float = 0f
    @SerializedName("reward_upper_limit")
    var taskRewardMax:Float = 0f
    @SerializedName("reward")
    var taskRewardMin:Float = 0f
    var jump_enum:String = ""
    var alternate_target:Int = 0
    var is_alternate:Int = 0
    var created_at:String = ""
    var updated_at:String = ""
    var name:String = ""

    /**
     * Adds the two upper limits and rounds to two decimals, so 0.3 and 0.25 give "0.55".
     */
    fun getTotalReward():String{
        return String.format("%.2f",signRewardMax+taskRewardMax)
    }
}
