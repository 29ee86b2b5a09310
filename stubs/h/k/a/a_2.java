/*
 * Stands in for the CmGame (猎豹小游戏) SDK's static entry, under the obfuscated name the app calls
 * (h.k.a.a_2; the SDK is not served). Plain: init is accepted, the seven callbacks and the custom
 * float window are kept until released, and no game runs, so no callback is ever made.
 */
package h.k.a;

import android.app.Application;

public final class a_2 {
    private static b accountListener;
    private static g_2 playListener;
    private static d_2 playTimeListener;
    private static c_2 exitListener;
    private static e adListener;
    private static h_2 valueListener;
    private static f eventListener;
    private static h.k.a.d0.a_2 floatWindow;

    private a_2() {
    }

    /** Init with the app's registration and the app's delegate. */
    public static void a(Application app, h.k.a.r.a_2 appInfo, Object delegate) {
    }

    public static void a(b listener) {
        accountListener = listener;
    }

    public static void a(g_2 listener) {
        playListener = listener;
    }

    public static void a(d_2 listener) {
        playTimeListener = listener;
    }

    public static void a(c_2 listener) {
        exitListener = listener;
    }

    public static void a(e listener) {
        adListener = listener;
    }

    public static void a(h_2 listener) {
        valueListener = listener;
    }

    public static void a(f listener) {
        eventListener = listener;
    }

    /** The float window shown over a running game (null removes it). */
    public static void a(h.k.a.d0.a_2 window) {
        floatWindow = window;
    }

    public static h.k.a.d0.a_2 h() {
        return floatWindow;
    }

    // The seven removals releaseSdk makes, one callback each.
    public static void n() {
        accountListener = null;
    }

    public static void q() {
        playListener = null;
    }

    public static void m() {
        playTimeListener = null;
    }

    public static void l() {
        exitListener = null;
    }

    public static void r() {
        adListener = null;
    }

    public static void o() {
        valueListener = null;
    }

    public static void p() {
        eventListener = null;
    }
}
