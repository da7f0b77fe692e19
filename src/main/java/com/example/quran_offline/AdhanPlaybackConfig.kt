/*
 * Immutable snapshot of playback settings, with separate sound names for fajr and for iqama.
 */
package com.example.quran_offline

data class AdhanPlaybackConfig(
    val soundId: String,
    val rawName: String,
    val fajrSoundId: String,
    val fajrRawName: String,
    val iqamaSoundId: String,
    val iqamaRawName: String,
    val mode: String,
    val takbeerMs: Int,
    val floatingStop: Boolean,
    val volume: Float,
)
