// Stand-in for AndroidAutoSize (me.jessyan:autosize), not served by Maven: marks a screen that
// keeps the device density.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
