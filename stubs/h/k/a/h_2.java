/* Stands in for one of the CmGame SDK's callback interfaces (obfuscated h.k.a.h_2, the SDK is not served): a number the SDK reports. */
package h.k.a;

public interface h_2 {
    void a(int value);
}
