/* Stands in for one of the CmGame SDK's callback interfaces (obfuscated h.k.a.b, the SDK is not served): the account info. */
package h.k.a;

public interface b {
    void b(String loginInfo);
}
