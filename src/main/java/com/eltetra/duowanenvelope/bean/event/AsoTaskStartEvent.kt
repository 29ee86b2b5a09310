/*
 * Member-less class; an instance conveys only its type, with no data.
 */
package com.eltetra.duowanenvelope.bean.event

class AsoTaskStartEvent
