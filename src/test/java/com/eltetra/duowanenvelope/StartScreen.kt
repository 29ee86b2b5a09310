package com.eltetra.duowanenvelope

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** What the start commands (StartMain, StartJobApp, StartMoku) share: run a launcher, print the screen, write a PNG. */
object StartScreen {

    /**
     * Starts [launcher] as the program does, lets it run `-Dstart.millis` (default [defaultMillis]) ms, then prints
     * the resumed activity and the texts on it and on its shown dialogs, and writes them to [png].
     */
    fun runFromLauncher(launcher: Class<out Activity>, defaultMillis: String, png: File) {
        val app = RuntimeEnvironment.getApplication()
        var resumed: Activity? = null
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) { resumed = activity }
            override fun onActivityCreated(activity: Activity, state: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        Robolectric.buildActivity(launcher).setup()
        val millis = System.getProperty("start.millis", defaultMillis).toLong()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        val activity = resumed ?: error("no activity resumed")
        println("Resumed activity: " + activity.javaClass.name)
        val roots = mutableListOf(activity.window.decorView)
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { roots.add(it.window!!.decorView) }
        println("Texts on screen:")
        roots.forEach { printTexts(it) }
        writePng(roots, png)
    }

    fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text.toString().replace('\n', ' '))
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }

    /** Draws the screen (the first root) and each dialog centred over a dimmed screen. */
    fun writePng(roots: List<View>, file: File) {
        val screen = roots[0]
        val bitmap = Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        screen.draw(canvas)
        for (dialog in roots.drop(1)) {
            canvas.drawColor(0x66000000)
            canvas.save()
            canvas.translate((screen.width - dialog.width) / 2f, (screen.height - dialog.height) / 2f)
            dialog.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: " + file.path)
    }
}
