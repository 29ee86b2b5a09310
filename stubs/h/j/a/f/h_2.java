/* Stands in for ShanYan's ShanYanCustomInterface (obfuscated h.j.a.f.h_2; see h.j.a.a_2): a click on a custom view of the auth page. */
package h.j.a.f;

import android.content.Context;
import android.view.View;

public interface h_2 {
    void a(Context context, View view);
}
