/*
 * Shows and updates one Android notification for a single download, keyed by its path. The
 * constructor builds a notification with a 0–100 progress bar and posts it, first creating the
 * channel on Android O and later. updateProgress changes that same builder and posts again under
 * the same id. At 100 it calls showCompletion, which swaps the bar for a tappable message that
 * broadcasts the path to DownloadReceiver. Each update replaces the one notification rather than
 * adding another.
 */
package app.download

import android.app.DownloadManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.receiver.DownloadReceiver

class DownloadNotifier(path: String) {
    private val context: Context = DuowanApp.application
    private val downloadPath: String = path
    /**
     * This is derived from the path, so the same path always maps to the same notification, and
     * two paths with equal hash codes would share one.
     */
    private var notificationId: Int = Math.abs(downloadPath.hashCode())
    private var notificationManager: NotificationManager? = null
    private var builder: NotificationCompat.Builder? = null
    private var notification: Notification? = null

    init {
        // Any exception is printed and swallowed, which can leave builder null, and updateProgress
        // then does nothing through its safe calls.
        try {

            if (notificationManager == null) {
                notificationManager = context.applicationContext
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel id is the path itself, so each download gets its own channel, and it
                // must match the id given to this builder.
                builder = NotificationCompat.Builder(context, downloadPath)

                val channelID = downloadPath
                val channelNM: CharSequence = "channelName"

                val notificationChannel =
                    NotificationChannel(channelID, channelNM, NotificationManager.IMPORTANCE_LOW)
                notificationChannel.enableLights(true)
                notificationChannel.lightColor = Color.GREEN
                notificationChannel.setShowBadge(false)
                notificationManager?.createNotificationChannel(notificationChannel)
            } else {
                builder = NotificationCompat.Builder(context)
            }

            // setOnlyAlertOnce keeps the repeated notify calls from updateProgress from alerting
            // again.
            builder?.setContentTitle("正在下载...")
                ?.setSmallIcon(R.mipmap.ic_launcher)
                ?.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
                ?.setDefaults(Notification.DEFAULT_LIGHTS) //设置通知的提醒方式： 呼吸灯
                ?.setPriority(NotificationCompat.PRIORITY_MAX) //设置通知的优先级：最大
                ?.setAutoCancel(false)
                ?.setContentText("下载进度:0%")
                ?.setProgress(100, 0, false)
                ?.setOnlyAlertOnce(true)

            notification = builder?.build()
            notificationManager?.notify(notificationId, notification)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun updateProgress(progress: Int) {
        try {
            builder?.setProgress(100, progress, false)
            builder?.setContentText("下载进度:$progress%")
            notification = builder?.build()
            notificationManager?.notify(notificationId, notification)
            // Only exactly 100 triggers completion: 42 just fills the bar to 42 of 100, and a jump
            // from 99 to 101 never completes.
            if (progress == 100) {
                showCompletion()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showCompletion() {
        try {
            DuowanApp.mainHandler.postDelayed({
                val intent = Intent(context, DownloadReceiver::class.java)
                intent.putExtra(DownloadManager.ACTION_DOWNLOAD_COMPLETE, downloadPath)
                // The notification id is the request code, so each path keeps its own
                // PendingIntent and FLAG_UPDATE_CURRENT only refreshes that path's extra.
                val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT
                )
                // setProgress(0, 0, false) removes the bar, and auto-cancel dismisses the
                // notification once it is tapped.
                builder!!.setProgress(0, 0, false)!!
                    .setContentTitle("下载完成")!!
                    .setContentText("点击安装")!!
                    .setContentIntent(pendingIntent)!!
                    .setAutoCancel(true)
                notification = builder!!.build()
                notificationManager!!.notify(notificationId, notification)
            }, 500)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
