/*
 * Receives Firebase Cloud Messaging pushes and turns data messages with a valid "title" into
 * system notifications that open MainActivity. onMessageReceived checks the title with
 * NotificationWrapper.isValid, wraps the message and posts it only when the app is in the
 * background or the wrapper allows foreground display. sendNotification copies the wrapper's
 * bundle into the tap intent, registers the channel, then posts under the wrapper's notification
 * id. New tokens go only to the remote logger.
 */
package org.jaltato.wallet.jaltato.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.modules.main.MainActivity

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        const val TAG = "my_firebase"
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        try {
            if (remoteMessage.data.isNotEmpty()) {
                Log.e(TAG, "${remoteMessage.from}    ${remoteMessage.data}")
                var result = true
                // If the data has no "title" key, getValue throws and the catch block below only
                // logs it, so no notification is shown.
                if (NotificationWrapper.isValid(remoteMessage.data.getValue("title"))) {
                    val message = NotificationWrapper(remoteMessage)
                    val app = applicationContext as App
                    // In the background this is always true; in the foreground the wrapper
                    // decides.
                    result = app.isAppBackground() || message.showInForeground()
                    if (result) {
                        sendNotification(message)
                    }

                } else {
                    Log.e(TAG, "isValid: false")
                }
            } else {
                Log.e(TAG, "${remoteMessage.from}    ${remoteMessage.data}")
            }
        } catch (e: Exception) {
            // Any failure while parsing or posting is swallowed here, so a bad push never crashes
            // the service.
            e.printStackTrace()
            Log.e(TAG, e.localizedMessage)
        }
    }

    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token")
        App.remoteLogger.verbose("onNewToken", token)

        sendRegistrationToServer(token)
    }

    // Only logs the call; the token is not sent anywhere.
    private fun sendRegistrationToServer(token: String) {
        Log.d(TAG, "sendRegistrationTokenToServer()")
    }

    private fun sendNotification(message: NotificationWrapper) {
        // Create an Intent for the activity you want to start
        val resultIntent = Intent(this, MainActivity::class.java)
        // If MainActivity is already in the task, the activities above it are cleared rather than
        // a new copy being stacked.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        resultIntent.putExtras(message.bundle())

        // The time-based request code keeps each PendingIntent distinct, so a later notification's
        // extras do not reuse an earlier PendingIntent.
        val resultPendingIntent: PendingIntent = with(this) {
            PendingIntent.getActivity(
                this,
                System.currentTimeMillis().toInt(),
                resultIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
        }

        val messageBody = message.body()
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val channelId = "fcm_default_channel"
        val builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(message.title())
            .setContentText(message.body())
            .setStyle(NotificationCompat.BigTextStyle().bigText(message.body()))
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(resultPendingIntent)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        val channel = NotificationChannel(
            channelId,
            "Channel human readable title",
            NotificationManager.IMPORTANCE_DEFAULT
        )
        // Re-creating a channel that already exists does not reset its importance, so calling this
        // for every message is harmless.
        notificationManager.createNotificationChannel(channel)
        // A repeated notification id replaces the notification already shown under that id.
        notificationManager.notify(message.notificationId(), builder.build())

    }
}
