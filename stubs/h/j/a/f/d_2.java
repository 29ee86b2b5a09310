/* Stands in for ShanYan's InitListener (obfuscated h.j.a.f.d_2; see h.j.a.a_2). */
package h.j.a.f;

public interface d_2 {
    void a(int code, String result);
}
