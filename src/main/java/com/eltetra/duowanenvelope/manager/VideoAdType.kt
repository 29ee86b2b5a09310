/*
 * Enumerates the four video ad kinds the app distinguishes.
 */
package com.eltetra.duowanenvelope.manager

enum class VideoAdType {
    NORMAL, WITHDRAW, SIGN_IN, SNATCH_TREASURE
}
