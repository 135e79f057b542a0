package iq.nator.app.reminders

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import iq.nator.app.MainActivity
import iq.nator.app.R
import iq.nator.app.chat.Fmt

/**
 * Posts the actual Android notification for a reminder. The tap opens [MainActivity].
 */
object ReminderNotifier {
    /**
     * Changing this id creates a separate channel, and the user's settings on the old one don't
     * carry over.
     */
    private const val CHANNEL = "reminders"

    /** True only when the POST_NOTIFICATIONS runtime grant is held (always true below API 33). */
    fun hasPermission(ctx: Context): Boolean = Build.VERSION.SDK_INT < 33 ||
        ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) ==
        PackageManager.PERMISSION_GRANTED

    /**
     * Shows a notification. Returns false (and posts NOTHING) if the user never granted
     * notifications, so the caller can surface the limitation instead of alarms silently
     * going dark.
     */
    fun show(ctx: Context, notificationId: Int, title: String, body: String): Boolean {
        // This check comes first, so nothing is created or posted without the grant.
        if (!hasPermission(ctx)) return false
        val nm = ctx.getSystemService(NotificationManager::class.java) ?: return false
        // Channels exist only from API 26. Creating one on every call is harmless: an existing
        // channel keeps its importance, and only its name is updated.
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(
                NotificationChannel(
                    CHANNEL,
                    "تذكيرات ناطور",
                    NotificationManager.IMPORTANCE_HIGH,
                )
            )
        }
        // Every reminder shares request code 0 and the same Intent, so they all resolve to one
        // PendingIntent. FLAG_IMMUTABLE is required when targeting API 31+.
        val tap = PendingIntent.getActivity(
            ctx, 0,
            Intent(ctx, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        // Posting again with the same notificationId replaces the earlier notification instead of
        // adding a second one.
        nm.notify(
            notificationId,
            NotificationCompat.Builder(ctx, CHANNEL)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                .setContentIntent(tap)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build(),
        )
        return true
    }

    /** Display body for a reminder, incl. the prefilled amount when one is set (display-only
     *  — the notification never records anything). */
    fun body(r: Reminder): String = buildString {
        append(
            if (r.kind == ReminderKind.SALARY) "اليوم موعد صرف راتبك التقاعدي."
            else "اليوم موعد دفعة «${r.name}»."
        )
        // The amount is shown only when set. It is appended after the base sentence.
        r.amount?.let { append(" المبلغ: ${Fmt.money(it)}.") }
    }
}
