/*
 * Task status codes as plain ints in a companion object, plus home-section codes from 1000 upward
 * and a -999 code for title-only rows.
 */
package com.eltetra.duowanenvelope.bean.enums

class AsoTaskStatus {

    companion object {

        val ONGOING: Int = 0

        // 审核中
        var IN_REVIEW: Int = 90

        // 待处理、正在进行
        var ENABLE: Int = 100

        // 待领取
        var PENDING: Int = 200

        // 已领取
        var REWARDED: Int = 290

        var AUDIT_FAILURE: Int = 295

        // 不可用 过期或下架
        var DISABLE: Int = 300

        var JUST_TITLE_NOT_STATUS: Int = -999

        // 日常任务首页标题
        var HOME_DAILY_TASK: Int = 1000

        // H5益智小游戏 ---> H5小游戏赚米
        var HOME_MINI_PROGRAMS_TASK: Int = 1002

        // 游戏任务 ---> 推荐应用
        var HOME_GAME_TASK: Int = 1003

        // 师父徒弟Tab
        var HOME_APPRENTICE_TASK: Int = 1004

        /**
         * Rebuilds the list on each call, so reassigned var values are picked up; with the
         * defaults, 200 gives true while 90 or 290 give false.
         */
        fun isInList(status: Int): Boolean {
            val tempList = listOf(ONGOING, ENABLE, PENDING, DISABLE)
            if (tempList.contains(status)) {
                return true
            }
            return false
        }

        /**
         * Returns six codes in ascending order, leaving out AUDIT_FAILURE, JUST_TITLE_NOT_STATUS
         * and the home-section codes.
         */
        fun testGetRdStatus(): Array<Int> {
            return arrayOf(ONGOING, IN_REVIEW, ENABLE, PENDING, REWARDED, DISABLE)
        }

    }

}
