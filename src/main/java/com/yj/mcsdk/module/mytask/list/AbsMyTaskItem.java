/*
 * Declares no methods and serves only as a shared type for implementing classes.
 */
package com.yj.mcsdk.module.mytask.list;

import com.yj.mcsdk.annotation.Keep;

@Keep
public interface AbsMyTaskItem {
}
