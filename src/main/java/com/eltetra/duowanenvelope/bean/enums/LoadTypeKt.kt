/*
 * Top-level compile-time integer constants with the distinct values 1 and 2.
 */
package com.eltetra.duowanenvelope.bean.enums

const val REFLASH = 1

const val LOAD_MORE = 2
