/* Stands in for one of the CmGame SDK's callback interfaces (obfuscated h.k.a.d_2, the SDK is not served): a game ended with its play time. */
package h.k.a;

public interface d_2 {
    void a(String gameId, int playTimeInSecond);
}
