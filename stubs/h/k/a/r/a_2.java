/*
 * Stands in for the CmGame SDK's app registration (obfuscated h.k.a.r.a_2, the SDK is not served):
 * app id, channel, the info and ad-slot parts, a mode number. The stand-in SDK reads none of them.
 */
package h.k.a.r;

public class a_2 {

    public void b(String appId) {
    }

    public void a(String channel) {
    }

    public void a(e info) {
    }

    public void a(b adSlots) {
    }

    public void a(int mode) {
    }

    /** The registration's info part: an id. */
    public static class e {
        public void a(String id) {
        }
    }

    /** The registration's ad slots: two ids. */
    public static class b {
        public void a(String id) {
        }

        public void b(String id) {
        }
    }
}
