/*
 * Converts one prayer alarm to and from a JSON object, so a list of pending alarms can be saved as
 * text and rebuilt later.
 */
package com.example.quran_offline

import org.json.JSONObject

/** Lightweight description of one alarm (used for persistence + rescheduling). */
data class AdhanAlarm(
    val id: Int,
    val triggerAtMillis: Long,
    val title: String,
    val body: String,
    val prayerId: String,
    val kind: String = "adhan",
    val label: String = ""
) {
    /**
     * The keys must match the ones read in fromJson, and the trigger time is stored under "at".
     */
    fun toJson(): JSONObject = JSONObject()
        .put("id", id)
        .put("at", triggerAtMillis)
        .put("title", title)
        .put("body", body)
        .put("prayerId", prayerId)
        .put("kind", kind)
        .put("label", label)

    companion object {
        // getInt and getLong throw if "id" or "at" is missing or not a number. The text fields
        // fall back to defaults, so an entry saved without them still loads.
        fun fromJson(obj: JSONObject): AdhanAlarm = AdhanAlarm(
            id = obj.getInt("id"),
            triggerAtMillis = obj.getLong("at"),
            title = obj.optString("title", "حان وقت الصلاة"),
            body = obj.optString("body", "الأذان يعمل الآن — أزرار الصوت أو النقر مرتين لإيقاف صوت الأذان"),
            prayerId = obj.optString("prayerId", ""),
            kind = obj.optString("kind", "adhan"),
            label = obj.optString("label", "")
        )
    }
}
