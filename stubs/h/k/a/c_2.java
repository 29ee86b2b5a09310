/* Stands in for one of the CmGame SDK's callback interfaces (obfuscated h.k.a.c_2, the SDK is not served): the game's exit info. */
package h.k.a;

public interface c_2 {
    void a(String gameExitInfo);
}
