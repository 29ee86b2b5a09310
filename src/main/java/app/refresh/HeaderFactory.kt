/*
 * Builds a new ClassicsHeader on each call, passing white and transparent through its a and b. It
 * installs a DynamicTimeFormat built from "更新于 %s" as its u.
 */
package app.refresh

import android.content.Context
import android.graphics.Color
import com.eltetra.duowanenvelope.util.DynamicTimeFormat
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import f.u.a.a.c.b
import f.u.a.a.c.f_2
import f.u.a.a.c.i
import java.text.DateFormat
import java.util.Date

object HeaderFactory : b {
    override fun a(context: Context, layout: i): f_2 {
        val classicsHeader = ClassicsHeader(context)
        classicsHeader.a(Color.WHITE)
        classicsHeader.b(Color.TRANSPARENT)
        //设置时间的格式化类，并刷新已显示的时间
        val format: DateFormat = DynamicTimeFormat("更新于 %s")
        classicsHeader.u = format
        val lastTime: Date? = classicsHeader.r
        // When r holds no Date, the text of s is left as the header set it.
        if (lastTime != null) {
            classicsHeader.s.text = format.format(lastTime)
        }
        return classicsHeader
    }
}
