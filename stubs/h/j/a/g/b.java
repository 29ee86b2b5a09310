/*
 * Stands in for ShanYan's ShanYanUIConfig and its Builder (obfuscated h.j.a.g.b / b.b_2; see
 * h.j.a.a_2): the auth page's look. The stand-in never shows that page, so the setters keep nothing.
 */
package h.j.a.g;

import android.graphics.drawable.Drawable;
import android.view.View;

import h.j.a.f.h_2;

public class b {

    public static class b_2 {
        public b_2 a(boolean v) { return this; }
        public b_2 a(int v) { return this; }
        public b_2 a(String v) { return this; }
        public b_2 a(Drawable v) { return this; }
        public b_2 a(int color, int linkColor) { return this; }
        public b_2 a(String name, String url) { return this; }
        public b_2 a(String start, String and1, String and2, String and3, String end) { return this; }
        public b_2 a(View view, boolean onTitleBar, boolean finishOnClick, h_2 listener) { return this; }
        public b_2 b(boolean v) { return this; }
        public b_2 b(int v) { return this; }
        public b_2 b(String v) { return this; }
        public b_2 b(Drawable v) { return this; }
        public b_2 b(String name, String url) { return this; }
        public b_2 c(boolean v) { return this; }
        public b_2 c(int v) { return this; }
        public b_2 c(Drawable v) { return this; }
        public b_2 d(boolean v) { return this; }
        public b_2 d(int v) { return this; }
        public b_2 d(Drawable v) { return this; }
        public b_2 e(boolean v) { return this; }
        public b_2 e(int v) { return this; }
        public b_2 f(boolean v) { return this; }
        public b_2 f(int v) { return this; }
        public b_2 g(int v) { return this; }
        public b_2 h(int v) { return this; }
        public b_2 i(int v) { return this; }
        public b_2 j(int v) { return this; }
        public b_2 k(int v) { return this; }
        public b_2 l(int v) { return this; }
        public b_2 m(int v) { return this; }
        public b_2 n(int v) { return this; }
        public b_2 o(int v) { return this; }

        /** build() */
        public b a() { return new b(); }
    }
}
