package com.example.quran_offline

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle

/** Paints its widgets with [paint] whenever the host asks, and again when one is resized. */
abstract class HomeWidgetProvider(private val paint: (Context) -> Unit) : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) =
        paint(context)

    override fun onAppWidgetOptionsChanged(
        context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle,
    ) = paint(context)
}

class PrayerWidgetProvider : HomeWidgetProvider(HomeWidgetsUpdater::updatePrayer)
class PrayerThinWidgetProvider : HomeWidgetProvider(HomeWidgetsUpdater::updatePrayerThin)
class AyahWidgetProvider : HomeWidgetProvider(HomeWidgetsUpdater::updateAyah)
class ResumeWidgetProvider : HomeWidgetProvider(HomeWidgetsUpdater::updateResume)
class DhikrWidgetProvider : HomeWidgetProvider(HomeWidgetsUpdater::updateDhikr)
class ClockWidgetProvider : HomeWidgetProvider(HomeWidgetsUpdater::updateClock)
class BlessedWidgetProvider : HomeWidgetProvider(HomeWidgetsUpdater::updateBlessed)
class TimesWidgetProvider : HomeWidgetProvider(HomeWidgetsUpdater::updateTimes)
class KhatmahWidgetProvider : HomeWidgetProvider(HomeWidgetsUpdater::updateKhatmah)

class TasbihWidgetProvider : HomeWidgetProvider(HomeWidgetsUpdater::updateTasbih) {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "com.example.quran_offline.TASBIH_INC") HomeWidgetsUpdater.incrementTasbih(context)
        else super.onReceive(context, intent)
    }
}
