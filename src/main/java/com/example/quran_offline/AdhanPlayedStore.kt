package com.example.quran_offline

import android.content.Context

/** Persists "year-month-day:prayerId" markers for adhans that were played, keeping at most [MAX]. */
object AdhanPlayedStore {
    private const val PREFS    = "adhan_played_v1"
    private const val KEY      = "markers"
    private const val MAX      = 40

    /**
     * A blank or null id is ignored, so no marker is ever stored without a prayer id.
     */
    fun markPrayer(context: Context, prayerId: String?) {
        if (prayerId.isNullOrBlank()) return
        mark(context, todayMarker(prayerId))
    }

    fun mark(context: Context, marker: String) {
        if (marker.isBlank()) return
        val sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The set from preferences must not be edited in place, so a mutable copy is changed and
        // written back.
        val set = (sp.getStringSet(KEY, emptySet()) ?: emptySet()).toMutableSet()
        set.add(marker)
        // Month and day are not zero-padded, so they are padded for the sort and the newest stay.
        val trimmed = if (set.size > MAX) {
            set.sortedBy { m -> m.replace(Regex("\\d+")) { it.value.padStart(4, '0') } }.takeLast(MAX).toSet()
        } else set
        // commit writes synchronously, so the marker is stored before this returns.
        sp.edit().putStringSet(KEY, HashSet(trimmed)).commit()
    }

    fun all(context: Context): List<String> {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getStringSet(KEY, emptySet())
            ?.toList() ?: emptyList()
    }

    fun todayMarker(prayerId: String): String {
        val c = java.util.Calendar.getInstance()
        // Calendar.MONTH is zero-based, so index 2 becomes 3; month and day are not zero-padded.
        val day = "${c.get(java.util.Calendar.YEAR)}-${c.get(java.util.Calendar.MONTH) + 1}-${c.get(java.util.Calendar.DAY_OF_MONTH)}"
        return "$day:$prayerId"
    }
}
