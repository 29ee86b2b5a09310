/*
 * Declares an empty class that has no members or behaviour.
 */
package com.eltetra.duowanenvelope.bean.enums

class WithdrawType {

}
