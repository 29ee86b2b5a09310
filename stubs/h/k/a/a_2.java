/*
 * Stands in for the CmGame (猎豹小游戏) SDK's static entry, under the obfuscated name the app calls
 * (h.k.a.a_2; the SDK is not served). Plain: init is accepted and no game runs, so the seven
 * callbacks the app registers are never called; the custom float window is kept until released.
 */
package h.k.a;

import android.app.Application;

public final class a_2 {
    private static h.k.a.d0.a_2 floatWindow;

    private a_2() {
    }

    /** Init with the app's registration and the app's delegate. */
    public static void a(Application app, h.k.a.r.a_2 appInfo, Object delegate) {
    }

    // The seven callbacks' registrations.
    public static void a(b listener) {
    }

    public static void a(g_2 listener) {
    }

    public static void a(d_2 listener) {
    }

    public static void a(c_2 listener) {
    }

    public static void a(e listener) {
    }

    public static void a(h_2 listener) {
    }

    public static void a(f listener) {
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
    }

    public static void q() {
    }

    public static void m() {
    }

    public static void l() {
    }

    public static void r() {
    }

    public static void o() {
    }

    public static void p() {
    }
}
