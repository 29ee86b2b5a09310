/* Stands in for one of the CmGame SDK's callback interfaces (obfuscated h.k.a.e, the SDK is not served): an ad event in a game. */
package h.k.a;

public interface e {
    void a(String gameId, int adType, int adAction, String adChannel);
}
