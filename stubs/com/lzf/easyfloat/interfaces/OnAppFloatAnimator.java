// Stand-in for EasyFloat's show/hide animator of a system (over other apps) float (not served by Maven
// Central): the app passes none (null), and the stand-in has no animation.
package com.lzf.easyfloat.interfaces;

public interface OnAppFloatAnimator {
}
