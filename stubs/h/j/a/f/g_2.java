/* Stands in for ShanYan's OpenLoginAuthListener (obfuscated h.j.a.f.g_2; see h.j.a.a_2). */
package h.j.a.f;

public interface g_2 {
    void a(int code, String result);
}
