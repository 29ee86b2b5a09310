/* Stands in for ShanYan's OneKeyLoginListener (obfuscated h.j.a.f.f; see h.j.a.a_2). */
package h.j.a.f;

public interface f {
    void a(int code, String result);
}
