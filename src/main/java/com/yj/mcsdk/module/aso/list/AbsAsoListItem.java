/*
 * Declares an empty interface with no methods, annotated Keep.
 */
package com.yj.mcsdk.module.aso.list;

import com.yj.mcsdk.annotation.Keep;

@Keep
public interface AbsAsoListItem {

}
