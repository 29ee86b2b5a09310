/* Stands in for one of the CmGame SDK's callback interfaces (obfuscated h.k.a.f, the SDK is not served): an event without data. */
package h.k.a;

public interface f {
    void a();
}
