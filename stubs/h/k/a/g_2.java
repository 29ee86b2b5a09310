/* Stands in for one of the CmGame SDK's callback interfaces (obfuscated h.k.a.g_2, the SDK is not served): a game opened. */
package h.k.a;

public interface g_2 {
    void a(String gameName, String gameId);
}
