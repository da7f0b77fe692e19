package com.example.quran_offline

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import org.json.JSONArray

/**
 * Schedules exact, "alarm-clock" class alarms for every Adhan/Iqama event so the
 * foreground media service starts at prayer time, even while the app is closed.
 *
 * Each trigger PendingIntent carries everything the player needs (title, etc.),
 * so the receiver doesn't depend on a running app or a stored schedule.
 *
 * The pending set is also persisted so it can be rebuilt after a reboot.
 */
object AdhanAlarmScheduler {

    private const val PREFS = "adhan_native_alarms"
    private const val KEY = "pending"

    /** Schedule all [alarms], replacing whatever was scheduled before. */
    fun scheduleAll(context: Context, alarms: List<AdhanAlarm>) {
        // Cancel first. cancelAll rebuilds PendingIntents from the old persisted set, so
        // persisting the new list first would leave the old alarms live.
        cancelAll(context)
        val now = System.currentTimeMillis()
        // For example, with now = 1 000 000 ms, a trigger at 1 004 000 ms is dropped and never
        // persisted.
        val future = alarms.filter { it.triggerAtMillis > now + 5_000 }   // ignore ≤5s ahead
        persist(context, future)
        for (a in future) scheduleOne(context, a)
    }

    /** Re-register persisted alarms (after boot or app update). */
    fun restore(context: Context) {
        val saved = load(context)
        for (a in saved) {
            // Past alarms are skipped here but stay persisted until the next scheduleAll or
            // cancelAll.
            if (a.triggerAtMillis > System.currentTimeMillis() + 5_000) scheduleOne(context, a)
        }
    }

    /** Cancel every scheduled alarm and forget the persisted set. */
    fun cancelAll(context: Context) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        for (a in load(context)) {
            // The match is by request code (alarm.id) and action/component; extras are ignored, so
            // the id alone selects the alarm.
            am.cancel(pendingIntent(context, a))
        }
        persist(context, emptyList())
    }

    private fun scheduleOne(context: Context, alarm: AdhanAlarm) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val op = pendingIntent(context, alarm)
        // This intent is opened when the user taps the system's alarm-clock indicator.
        val showIntent = PendingIntent.getActivity(
            context, alarm.id + 50_000,
            Intent(context, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or immutableFlag()
        )

        try {
            // setAlarmClock == "alarm clock" class: exact and not deferred by Doze.
            am.setAlarmClock(AlarmManager.AlarmClockInfo(alarm.triggerAtMillis, showIntent), op)
        } catch (e: SecurityException) {
            // Exact-alarm permission denied — fall back to an inexact alarm so
            // the Adhan still fires.
            am.set(AlarmManager.RTC_WAKEUP, alarm.triggerAtMillis, op)
        }
    }

    private fun pendingIntent(context: Context, alarm: AdhanAlarm): PendingIntent {
        val intent = Intent(context, AdhanAlarmReceiver::class.java).apply {
            action = AdhanAlarmReceiver.ACTION_FIRE
            putExtra("id", alarm.id)
            putExtra("title", alarm.title)
            putExtra("body", alarm.body)
            putExtra("prayerId", alarm.prayerId)
            putExtra("kind", alarm.kind)
            putExtra("label", alarm.label)
        }
        // With FLAG_UPDATE_CURRENT, two alarms sharing an id share one PendingIntent, and the
        // later extras replace the earlier ones.
        return PendingIntent.getBroadcast(
            context, alarm.id, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or immutableFlag()
        )
    }

    // ── persistence (so reboot can rebuild the schedule) ───────────────
    private fun persist(context: Context, alarms: List<AdhanAlarm>) {
        val arr = JSONArray()
        for (a in alarms) arr.put(a.toJson())
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(KEY, arr.toString()).apply()
    }

    private fun load(context: Context): List<AdhanAlarm> {
        val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY, null) ?: return emptyList()
        // Unparseable or malformed JSON yields an empty list, so cancelAll cancels nothing and
        // restore schedules nothing.
        return try {
            val arr = JSONArray(raw)
            (0 until arr.length()).map { AdhanAlarm.fromJson(arr.getJSONObject(it)) }
        } catch (e: Exception) {
            emptyList()
        }
    }

    private fun immutableFlag(): Int = PendingIntent.FLAG_IMMUTABLE
}
