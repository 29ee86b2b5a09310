/*
 * Sets the same fixed flags on each layout passed to a: true for d, a, c and e, and false for b.
 */
package app.refresh

import android.content.Context
import f.u.a.a.c.c
import f.u.a.a.c.i

/**
 * 刷新布局的全局初始化配置
 */
object RefreshConfig : c {
    override fun a(context: Context, layout: i) {
        layout.d(true)
        layout.b(false)
        layout.a(true)
        layout.c(true)
        layout.e(true)
    }
}
