/*
 * Stands in for the CmGame SDK's app registration (obfuscated h.k.a.r.a_2, the SDK is not served):
 * app id, channel, the info and ad-slot parts, a mode number. The stand-in only keeps them.
 */
package h.k.a.r;

public class a_2 {
    private String appId;
    private String channel;
    private e info;
    private b adSlots;
    private int mode;

    public void b(String appId) {
        this.appId = appId;
    }

    public void a(String channel) {
        this.channel = channel;
    }

    public void a(e info) {
        this.info = info;
    }

    public void a(b adSlots) {
        this.adSlots = adSlots;
    }

    public void a(int mode) {
        this.mode = mode;
    }

    /** The registration's info part: an id. */
    public static class e {
        private String id;

        public void a(String id) {
            this.id = id;
        }
    }

    /** The registration's ad slots: two ids. */
    public static class b {
        private String first;
        private String second;

        public void a(String id) {
            first = id;
        }

        public void b(String id) {
            second = id;
        }
    }
}
