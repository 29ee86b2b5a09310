// Stand-in for EasyFloat (com.github.princekin-f:EasyFloat, not served by Maven Central): when a
// float window is visible; only the value the app uses. ALL_TIME: also over other apps (needs the
// overlay permission, else the window stays inside the app's activity).
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    ALL_TIME
}
