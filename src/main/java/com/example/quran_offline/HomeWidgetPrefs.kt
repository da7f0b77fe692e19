package com.example.quran_offline

import android.content.Context
import android.content.SharedPreferences

/** The values Dart publishes for the home-screen widgets (and the tasbih count). */
object HomeWidgetPrefs {
    private const val PREFS = "home_widgets_v1"

    fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Merges [payload] into the store. A null value removes its key; Dart ints arrive as Integer
     * or Long and are stored as Int, since the widgets read them with getInt.
     */
    fun save(context: Context, payload: Map<String, Any?>) {
        val edit = prefs(context).edit()
        for ((key, value) in payload) {
            when (value) {
                null -> edit.remove(key)
                is Boolean -> edit.putBoolean(key, value)
                is Number -> edit.putInt(key, value.toInt())
                else -> edit.putString(key, value.toString())
            }
        }
        edit.apply()
    }
}
