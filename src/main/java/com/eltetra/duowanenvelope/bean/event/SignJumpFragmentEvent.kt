package com.eltetra.duowanenvelope.bean.event

/**
 * Asks the task list screen to switch to the sub-list at this index.
 */
class SignJumpFragmentEvent(val type: Int)
