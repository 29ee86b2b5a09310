package com.eltetra.duowanenvelope.bean.event

import com.eltetra.duowanenvelope.bean.tasks.TaskCustomBean

/**
 * The home card list found the newcomer red-packet row (a custom row of jump type 4) for a user
 * who is not logged in.
 */
class RedPacketItemEvent(val bean: TaskCustomBean)
