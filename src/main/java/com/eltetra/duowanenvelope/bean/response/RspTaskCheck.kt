/*
 * Task check reply that adds nothing to RspBaseTaskAPI and carries only its result code.
 */
package com.eltetra.duowanenvelope.bean.response

class RspTaskCheck :RspBaseTaskAPI()
