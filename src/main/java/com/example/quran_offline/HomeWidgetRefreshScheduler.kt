package com.example.quran_offline

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.util.Calendar

/** Repaints the widgets at the next prayer time or the next local midnight, whichever is first. */
class HomeWidgetRefreshScheduler : BroadcastReceiver() {
    // refreshAll arms the following wake-up.
    override fun onReceive(context: Context, intent: Intent) = HomeWidgetsUpdater.refreshAll(context)

    companion object {
        /** Arms one wake-up; the same PendingIntent replaces the one armed before. */
        fun schedule(context: Context) {
            val midnight = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_YEAR, 1)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }.timeInMillis
            val at = minOf(HomeWidgetsUpdater.resolveNextPrayer(context)?.at ?: midnight, midnight)
            val op = PendingIntent.getBroadcast(
                context, 52, Intent(context, HomeWidgetRefreshScheduler::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            try {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, op)
            } catch (e: SecurityException) {
                // Exact-alarm permission denied: an inexact wake-up still repaints.
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, op)
            }
        }
    }
}
