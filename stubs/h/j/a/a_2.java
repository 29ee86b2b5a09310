/*
 * Stands in for the ShanYan (闪验) one-key login SDK's manager, OneKeyLoginManager, under the
 * obfuscated name the app calls (h.j.a.a_2; the SDK is not served). This build has no carrier
 * sign-in: init succeeds, but the phone-number fetch and the auth page report failure, so the app
 * falls back to SMS login.
 */
package h.j.a;

import android.content.Context;

import h.j.a.f.c_2;
import h.j.a.f.d_2;
import h.j.a.f.f;
import h.j.a.f.g_2;

public class a_2 {
    /** ShanYan's code for a successful init. */
    public static final int INIT_OK = 1022;
    /** The failure code reported for the number fetch and the auth page. */
    public static final int NOT_AVAILABLE = 1023;
    static final String NO_CARRIER = "no carrier one-key login in this build";

    private static final a_2 INSTANCE = new a_2();

    /** getInstance() */
    public static a_2 a() {
        return INSTANCE;
    }

    /** setDebug(boolean) */
    public void a(boolean debug) {
    }

    /** init(context, appId, InitListener) */
    public void a(Context context, String appId, d_2 listener) {
        listener.a(INIT_OK, "init ok");
    }

    /** getPhoneInfo(GetPhoneInfoListener) */
    public void a(c_2 listener) {
        listener.a(NOT_AVAILABLE, NO_CARRIER);
    }

    /** setAuthThemeConfig(ShanYanUIConfig) */
    public void a(h.j.a.g.b uiConfig) {
    }

    /** openLoginAuth(finishOnFailure, OpenLoginAuthListener, OneKeyLoginListener): the page does not open. */
    public void a(boolean finishOnFailure, g_2 authListener, f loginListener) {
        authListener.a(NOT_AVAILABLE, NO_CARRIER);
    }
}
