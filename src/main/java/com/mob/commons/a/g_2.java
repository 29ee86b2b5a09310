/*
 * Declares an empty subclass of d_2 that adds no members of its own.
 */
package com.mob.commons.a;

public class g_2 extends d_2 {

}
