/*
 * Saves the adhan playback settings in a private SharedPreferences file and reads them back as an
 * AdhanPlaybackConfig, filling every absent key with a fixed default. resolveRawName then picks
 * which raw sound name applies to an alarm, and rawResId turns that name into a resource id.
 */
package com.example.quran_offline

import android.content.Context

object AdhanPlaybackPrefs {
    /**
     * Renaming this file name would leave the values already stored under it unread.
     */
    private const val PREFS = "adhan_playback_v1"

    fun save(
        context: Context,
        soundId: String,
        rawName: String,
        fajrSoundId: String,
        fajrRawName: String,
        iqamaSoundId: String,
        iqamaRawName: String,
        mode: String,
        takbeerMs: Int,
        floatingStop: Boolean,
        volume: Float,
    ) {
        // apply writes asynchronously. Volume is clamped before storing, so 1.5 is saved as 1.0,
        // while takbeerMs is stored as given and clamped only when read.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(SOUND_ID, soundId)
            .putString(RAW_NAME, rawName)
            .putString(FAJR_SOUND_ID, fajrSoundId)
            .putString(FAJR_RAW_NAME, fajrRawName)
            .putString(IQAMA_SOUND_ID, iqamaSoundId)
            .putString(IQAMA_RAW_NAME, iqamaRawName)
            .putString(MODE, mode)
            .putInt(TAKBEER_MS, takbeerMs)
            .putBoolean(FLOATING_STOP, floatingStop)
            .putFloat(VOLUME, volume.coerceIn(0f, 1f))
            .apply()
    }

    fun load(context: Context): AdhanPlaybackConfig {
        val p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The Kotlin signature of getString is nullable, hence the repeated default. takbeerMs is
        // clamped to 0..25000, so a stored 30000 reads as 25000 and -5 as 0.
        return AdhanPlaybackConfig(
            soundId = p.getString(SOUND_ID, "remind_afasy") ?: "remind_afasy",
            rawName = p.getString(RAW_NAME, "remind_afasy") ?: "remind_afasy",
            fajrSoundId = p.getString(FAJR_SOUND_ID, "remind_afasy") ?: "remind_afasy",
            fajrRawName = p.getString(FAJR_RAW_NAME, "remind_afasy") ?: "remind_afasy",
            iqamaSoundId = p.getString(IQAMA_SOUND_ID, "iqama_afasy") ?: "iqama_afasy",
            iqamaRawName = p.getString(IQAMA_RAW_NAME, "iqama_afasy") ?: "iqama_afasy",
            mode = p.getString(MODE, "full") ?: "full",
            takbeerMs = p.getInt(TAKBEER_MS, 0).coerceIn(0, 25_000),
            floatingStop = p.getBoolean(FLOATING_STOP, true),
            volume = p.getFloat(VOLUME, 1f).coerceIn(0f, 1f),
        )
    }

    fun rawResId(context: Context, rawName: String): Int {
        val res = context.resources
        // getIdentifier returns 0 when no raw resource has that name.
        val id = res.getIdentifier(rawName, "raw", context.packageName)
        if (id != 0) return id
        // Falls back to the "remind_afasy" resource; if that is absent too, the result is 0.
        return res.getIdentifier("remind_afasy", "raw", context.packageName)
    }

    fun resolveRawName(
        prefs: AdhanPlaybackConfig,
        kind: String,
        prayerId: String?,
        overrideRaw: String?,
    ): String {
        // Precedence is a non-blank override, then iqama kind, then a fajr prayer, then the
        // general sound; for example kind "iqama" with prayerId "fajr" yields iqamaRawName.
        if (!overrideRaw.isNullOrBlank()) return overrideRaw
        if (kind == "iqama") return prefs.iqamaRawName
        if (prayerId == "fajr") return prefs.fajrRawName
        return prefs.rawName
    }

    /**
     * Changing these key names would leave previously saved values unread, and load would return
     * defaults.
     */
    private const val SOUND_ID = "soundId"
    private const val RAW_NAME = "rawName"
    private const val FAJR_SOUND_ID = "fajrSoundId"
    private const val FAJR_RAW_NAME = "fajrRawName"
    private const val IQAMA_SOUND_ID = "iqamaSoundId"
    private const val IQAMA_RAW_NAME = "iqamaRawName"
    private const val MODE = "mode"
    private const val TAKBEER_MS = "takbeerMs"
    private const val FLOATING_STOP = "floatingStop"
    private const val VOLUME = "volume"
}
