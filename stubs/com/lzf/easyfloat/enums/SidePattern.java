// Stand-in for EasyFloat (not served by Maven Central): how a dragged float window settles; only the
// values the app uses. RESULT_HORIZONTAL: after a drag it moves to the nearer left or right edge;
// RESULT_RIGHT: to the right edge.
package com.lzf.easyfloat.enums;

public enum SidePattern {
    RESULT_HORIZONTAL,
    RESULT_RIGHT
}
