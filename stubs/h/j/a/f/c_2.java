/* Stands in for ShanYan's GetPhoneInfoListener (obfuscated h.j.a.f.c_2; see h.j.a.a_2). */
package h.j.a.f;

public interface c_2 {
    void a(int code, String result);
}
