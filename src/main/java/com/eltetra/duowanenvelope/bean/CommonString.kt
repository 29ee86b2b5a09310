package com.eltetra.duowanenvelope.bean

/**
 * Shared defaults of the beans: the withdrawal amounts (yuan) offered when the server sends none.
 */
object CommonString {
    val defultAllowNumberList: MutableList<Int> = mutableListOf(1, 10, 30)
}
