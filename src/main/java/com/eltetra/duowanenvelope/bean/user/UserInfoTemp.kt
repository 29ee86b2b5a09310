/*
 * Keeps a process-wide user and token in companion properties, which any caller can read or
 * replace at any time; their setters only assign.
 */
package com.eltetra.duowanenvelope.bean.user

import com.eltetra.duowanenvelope.bean.response.Token2
import com.eltetra.duowanenvelope.bean.response.User2

class UserInfoTemp private constructor() {

    companion object {
        var user = User2()
            set(newUser) {
                field = newUser
            }

        var token = Token2()
            set(newtoken) {
                field = newtoken
            }

        /**
         * A default lazy is synchronized, so only one instance is ever built.
         */
        val instance: UserInfoTemp by lazy { UserInfoTemp() }

    }
}
