/* Stand-in for com.mob.commons.a.d (obfuscated class of MobCommons, which ships with ShareSDK and is
   not served): the base of the four empty subclasses com.mob.commons.a.{e,f,g_2,s} in the tree. */
package com.mob.commons.a;

public class d_2 {
}
