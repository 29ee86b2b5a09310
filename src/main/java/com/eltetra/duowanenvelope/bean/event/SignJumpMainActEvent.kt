package com.eltetra.duowanenvelope.bean.event

/**
 * Asks MainActivity to switch to the bottom tab of this type id (MainTabBean.type.id).
 */
class SignJumpMainActEvent(val type: Int)
