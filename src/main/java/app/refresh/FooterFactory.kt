/*
 * Builds a new ClassicsFooter on each call after calling c(true) on layout, passing Color.WHITE to
 * its a and Color.TRANSPARENT to its b.
 */
package app.refresh

import android.content.Context
import android.graphics.Color
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import f.u.a.a.c.a
import f.u.a.a.c.e
import f.u.a.a.c.i

object FooterFactory : a {
    override fun a(context: Context, layout: i): e {
        layout.c(true)
        val footer = ClassicsFooter(context)
        footer.a(Color.WHITE)
        footer.b(Color.TRANSPARENT)
        return footer
    }
}
