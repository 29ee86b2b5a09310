/*
 * Has no fields, so an instance conveys nothing beyond its type.
 */
package com.eltetra.duowanenvelope.bean.event

class TaskPlayTimeFinishEvent {
}
