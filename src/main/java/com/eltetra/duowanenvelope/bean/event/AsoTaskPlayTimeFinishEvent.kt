/*
 * Empty class with no members; an instance holds nothing but its type.
 */
package com.eltetra.duowanenvelope.bean.event

class AsoTaskPlayTimeFinishEvent
