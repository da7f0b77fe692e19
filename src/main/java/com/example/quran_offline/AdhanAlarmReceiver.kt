package com.example.quran_offline

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager

/**
 * Fires when an [AdhanAlarm] elapses (or after BOOT_COMPLETED reschedules).
 *
 * Starts the foreground media service that plays the Adhan.
 */
class AdhanAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_FIRE -> {
                // Hold a short CPU wake lock while the foreground service starts
                // the player.
                val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                val wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "matab:adhan")
                // The 60 000 ms timeout caps how long the CPU is held awake for this broadcast.
                wl.acquire(60_000)

                // Record the prayer as "fired"; an Iqama gets its own marker.
                val prayerId = intent.getStringExtra("prayerId")
                val kind = intent.getStringExtra("kind") ?: "adhan"
                // Adhan and Iqama for the same prayer get separate markers, e.g. "fajr" and
                // "fajr-iqama". A null or blank prayerId is passed on unchanged.
                val markerId = if (kind == "iqama" && !prayerId.isNullOrBlank()) {
                    "$prayerId-iqama"
                } else prayerId
                AdhanPlayedStore.markPrayer(context, markerId)

                AdhanPlaybackService.start(
                    context = context,
                    displayTitle = intent.getStringExtra("title"),
                    displayBody = intent.getStringExtra("body"),
                    prayerId = prayerId,
                    kind = kind,
                    label = intent.getStringExtra("label")
                )
                // This runs after the marker is written, so widgets read the updated store.
                HomeWidgetsUpdater.refreshAll(context)
            }
            // Reboot wipes all AlarmManager entries — rebuild the schedule.
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_MY_PACKAGE_REPLACED,
            "android.app.action.SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED",
            "com.htc.intent.action.QUICKBOOT_POWERON",
            "android.intent.action.QUICKBOOT_POWERON" -> {
                // Only persisted alarms still more than 5 s ahead are re-registered.
                AdhanAlarmScheduler.restore(context)
                HomeWidgetsUpdater.refreshAll(context)
            }
        }
    }

    companion object {
        const val ACTION_FIRE = "com.example.quran_offline.ADHAN_ALARM"
    }
}
