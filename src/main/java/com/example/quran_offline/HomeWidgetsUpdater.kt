package com.example.quran_offline

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.View
import android.widget.RemoteViews

import java.util.Calendar

import org.json.JSONArray

/**
 * Pushes fresh values into the home-screen widgets.
 *
 * The prayer countdown is bound to the native Chronometer in
 * count-down mode, so Android ticks it on its own with no ongoing
 * IPC after the update is sent.
 */
object HomeWidgetsUpdater {

    /** Refresh every widget on the home screen and re-arm the next refresh. */
    fun refreshAll(context: Context) {
        // One manager instance is fetched here and passed to every updater, so the per-function
        // default argument is only used when a function is called on its own.
        val mgr = AppWidgetManager.getInstance(context)
        updatePrayer(context, mgr)
        updatePrayerThin(context, mgr)
        updateAyah(context, mgr)
        updateResume(context, mgr)
        updateDhikr(context, mgr)
        updateClock(context, mgr)
        updateBlessed(context, mgr)
        updateTimes(context, mgr)
        updateTasbih(context, mgr)
        // Every widget is repainted before the next wake-up is scheduled, so the schedule always
        // follows a completed refresh.
        updateKhatmah(context, mgr)
        // Re-arm the next wake-up on every refresh.
        HomeWidgetRefreshScheduler.schedule(context)
    }

    /**
     * Paint the prayer widget. The layout is picked per widget from
     * `OPTION_APPWIDGET_MIN_HEIGHT`: below 91dp the thin strip,
     * otherwise the full card.
     */
    fun updatePrayer(
        context: Context,
        mgr: AppWidgetManager = AppWidgetManager.getInstance(context),
    ) {
        // Widgets from this provider get a per-instance layout, so each id is updated separately
        // rather than with one shared RemoteViews.
        val ids = mgr.getAppWidgetIds(ComponentName(context, PrayerWidgetProvider::class.java))
        for (id in ids) {
            val opts = mgr.getAppWidgetOptions(id)
            // When the option is missing the default of 120 falls through to the full card; a
            // reported height of 0 does the same, because the thin range starts at 1.
            val minH = opts.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 120)
            // Example: a launcher reporting minH 72 gets the thin strip, 90 still gets the strip,
            // and 91 gets the full card.
            val views = when {
                // Thin strip.
                minH in 1..90 -> buildThinPrayerViews(context)
                // Full card.
                else -> buildFullPrayerViews(context)
            }
            mgr.updateAppWidget(id, views)
        }
    }

    /** Paints widgets placed through `PrayerThinWidgetProvider` as the thin strip. */
    fun updatePrayerThin(
        context: Context,
        mgr: AppWidgetManager = AppWidgetManager.getInstance(context),
    ) {
        // Instances of the dedicated thin provider are always painted as the strip, whatever their
        // reported height, so one RemoteViews is built once and sent to every id.
        val ids = mgr.getAppWidgetIds(ComponentName(context, PrayerThinWidgetProvider::class.java))
        if (ids.isEmpty()) return
        mgr.updateAppWidget(ids, buildThinPrayerViews(context))
    }

    /** Full-card variant. */
    private fun buildFullPrayerViews(context: Context): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_prayer)
        // Null means the stored slot list is empty, unreadable, or has no future non-sunrise
        // prayer left; the placeholder strings then fill every text field.
        val next = resolveNextPrayer(context)
        if (next == null) {
            views.setTextViewText(R.id.widget_prayer_kicker, context.getString(R.string.widget_prayer_placeholder_title))
            views.setTextViewText(R.id.widget_prayer_name, context.getString(R.string.widget_prayer_placeholder_name))
            views.setTextViewText(R.id.widget_prayer_time, "—")
            views.setTextViewText(R.id.widget_prayer_remaining, context.getString(R.string.widget_prayer_placeholder_sub))
            // Location is hidden in the placeholder state so a stale place name never appears next
            // to the dash.
            views.setViewVisibility(R.id.widget_prayer_location, View.GONE)
        } else {
            views.setTextViewText(R.id.widget_prayer_kicker, next.kicker)
            views.setTextViewText(R.id.widget_prayer_name, next.name)
            views.setTextViewText(R.id.widget_prayer_time, next.clock)
            views.setTextViewText(R.id.widget_prayer_remaining, next.remainingLabel)
            // A blank location hides the row, so the layout doesn't reserve space for an empty
            // line.
            val location = locationOf(context)
            if (location.isBlank()) {
                views.setViewVisibility(R.id.widget_prayer_location, View.GONE)
            } else {
                views.setViewVisibility(R.id.widget_prayer_location, View.VISIBLE)
                views.setTextViewText(R.id.widget_prayer_location, location)
            }
        }

        // The tap target is set in both branches, so even the placeholder card opens the prayer
        // screen.
        views.setOnClickPendingIntent(
            R.id.widget_prayer_root,
            clickIntent(context, 41, "matab://open/prayer"),
        )
        return views
    }

    /** Thin-strip variant: prayer name, clock plus location, and a
     *  live countdown. */
    private fun buildThinPrayerViews(context: Context): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_prayer_thin)
        // The next prayer is resolved again here rather than shared with the full card, so each
        // builder reads the current time when it paints.
        val next = resolveNextPrayer(context)
        if (next == null) {
            // The title keeps its fixed prefix and only the name part becomes a dash, matching the
            // non-null branch below.
            views.setTextViewText(R.id.widget_prayer_thin_title, "القادمة: —")
            views.setTextViewText(R.id.widget_prayer_thin_sub, context.getString(R.string.widget_prayer_placeholder_sub))
            views.setTextViewText(R.id.widget_prayer_thin_chrono, "—")
        } else {
            views.setTextViewText(R.id.widget_prayer_thin_title, "القادمة: ${next.name}")
            val location = locationOf(context)
            // Example: with clock "5:12 م" and location "Cairo" the subtitle becomes "5:12 م  •
            // Cairo"; with a blank location it is just the clock.
            val sub = if (location.isBlank()) next.clock else "${next.clock}  •  $location"
            views.setTextViewText(R.id.widget_prayer_thin_sub, sub)
            // The strip gets a live chronometer rather than the text label used on the full card,
            // so it keeps counting between refreshes.
            bindCountdown(views, R.id.widget_prayer_thin_chrono, next.remainingMs)
        }
        views.setOnClickPendingIntent(
            R.id.widget_prayer_thin_root,
            clickIntent(context, 44, "matab://open/prayer"),
        )
        return views
    }

    /**
     * Paints every ayah widget with the stored verse and makes a tap open the reader at that surah
     * and ayah.
     */
    fun updateAyah(
        context: Context,
        mgr: AppWidgetManager = AppWidgetManager.getInstance(context),
    ) {
        val ids = mgr.getAppWidgetIds(ComponentName(context, AyahWidgetProvider::class.java))
        if (ids.isEmpty()) return

        val prefs = HomeWidgetPrefs.prefs(context)
        // ifBlank turns a stored empty string into null, so the elvis fallback covers both a
        // missing key and a blank value.
        val text = prefs.getString("ayah_text", "")?.ifBlank { null }
            ?: context.getString(R.string.widget_ayah_placeholder)
        val ref = prefs.getString("ayah_ref", "")?.ifBlank { null }
            ?: context.getString(R.string.widget_ayah_placeholder_ref)
        // Missing numbers default to 1, so the deep link always carries a valid surah and ayah
        // even before any verse is stored.
        val surah = prefs.getInt("ayah_surah_id", 1)
        val ayah = prefs.getInt("ayah_number", 1)

        val views = RemoteViews(context.packageName, R.layout.widget_ayah).apply {
            setTextViewText(R.id.widget_ayah_text, text)
            setTextViewText(R.id.widget_ayah_ref, ref)
            setOnClickPendingIntent(
                R.id.widget_ayah_root,
                clickIntent(context, 42, "matab://open/read?surah=$surah&ayah=$ayah"),
            )
        }
        mgr.updateAppWidget(ids, views)
    }

    /**
     * Paints every resume widget with the last stored reading position and a matching tap target.
     */
    fun updateResume(
        context: Context,
        mgr: AppWidgetManager = AppWidgetManager.getInstance(context),
    ) {
        val ids = mgr.getAppWidgetIds(ComponentName(context, ResumeWidgetProvider::class.java))
        if (ids.isEmpty()) return

        val prefs = HomeWidgetPrefs.prefs(context)
        val title = prefs.getString("resume_title", "")?.ifBlank { null }
            ?: context.getString(R.string.widget_resume_placeholder)
        val sub = prefs.getString("resume_sub", "")?.ifBlank { null }
            ?: context.getString(R.string.widget_resume_placeholder_sub)
        val surah = prefs.getInt("resume_surah_id", 1)
        val ayah = prefs.getInt("resume_ayah", 1)

        val views = RemoteViews(context.packageName, R.layout.widget_resume).apply {
            setTextViewText(R.id.widget_resume_title, title)
            setTextViewText(R.id.widget_resume_sub, sub)
            // The key is checked with contains rather than by value, so when nothing is stored the
            // tap opens home instead of the default 1:1 reading position.
            val uri = if (prefs.contains("resume_surah_id"))
                "matab://open/read?surah=$surah&ayah=$ayah"
            else "matab://open/home"
            setOnClickPendingIntent(R.id.widget_resume_root, clickIntent(context, 43, uri))
        }
        mgr.updateAppWidget(ids, views)
    }

    /**
     * Sums morning and evening progress into one percentage bar plus two per-session count lines.
     */
    fun updateDhikr(
        context: Context,
        mgr: AppWidgetManager = AppWidgetManager.getInstance(context),
    ) {
        val ids = mgr.getAppWidgetIds(ComponentName(context, DhikrWidgetProvider::class.java))
        if (ids.isEmpty()) return

        val prefs = HomeWidgetPrefs.prefs(context)
        val morningDone = prefs.getInt("dhikr_morning_done", 0)
        val morningTotal = prefs.getInt("dhikr_morning_total", 0)
        val eveningDone = prefs.getInt("dhikr_evening_done", 0)
        val eveningTotal = prefs.getInt("dhikr_evening_total", 0)
        // Example: morning 5/10 and evening 2/10 give done 7 and total 20, so percent is 35; the
        // clamp keeps a done count above total from going past 100.
        val total = morningTotal + eveningTotal
        val done = morningDone + eveningDone
        // 0 when nothing is planned, so the bar and the percentage stay empty.
        val percent = if (total <= 0) 0
        else ((done * 100.0) / total).toInt().coerceIn(0, 100)

        val views = RemoteViews(context.packageName, R.layout.widget_dhikr).apply {
            setTextViewText(R.id.widget_dhikr_percent, "$percent%")
            // The bar maximum is fixed at 100, so the percentage is passed as the progress value
            // directly and is never indeterminate.
            setProgressBar(R.id.widget_dhikr_bar, 100, percent, false)
            setTextViewText(
                R.id.widget_dhikr_morning,
                "أذكار الصباح — $morningDone/$morningTotal",
            )
            setTextViewText(
                R.id.widget_dhikr_evening,
                "أذكار المساء — $eveningDone/$eveningTotal",
            )
            setOnClickPendingIntent(
                R.id.widget_dhikr_root,
                clickIntent(context, 45, "matab://open/adhkar"),
            )
        }
        mgr.updateAppWidget(ids, views)
    }

    /**
     * Shows the weekday and the Hijri and Gregorian dates for the moment of the refresh; the text
     * only changes when a refresh runs.
     */
    fun updateClock(
        context: Context,
        mgr: AppWidgetManager = AppWidgetManager.getInstance(context),
    ) {
        val ids = mgr.getAppWidgetIds(ComponentName(context, ClockWidgetProvider::class.java))
        if (ids.isEmpty()) return

        // One Calendar snapshot feeds all three fields, so the weekday, Hijri and Gregorian dates
        // can't straddle midnight.
        val cal = Calendar.getInstance()
        val hijri = HijriDate.fromGregorian(cal)
        val views = RemoteViews(context.packageName, R.layout.widget_clock).apply {
            setTextViewText(R.id.widget_clock_weekday, HijriDate.weekdayAr(cal))
            setTextViewText(R.id.widget_clock_hijri, hijri.formatted)
            setTextViewText(R.id.widget_clock_gregorian, HijriDate.gregorianFormatted(cal))
            setOnClickPendingIntent(
                R.id.widget_clock_root,
                clickIntent(context, 46, "matab://open/home"),
            )
        }
        mgr.updateAppWidget(ids, views)
    }

    /**
     * Paints the blessed-day card from whatever BlessedDays returns for the current calendar.
     */
    fun updateBlessed(
        context: Context,
        mgr: AppWidgetManager = AppWidgetManager.getInstance(context),
    ) {
        val ids = mgr.getAppWidgetIds(ComponentName(context, BlessedWidgetProvider::class.java))
        if (ids.isEmpty()) return

        val day = BlessedDays.forCalendar()
        val views = RemoteViews(context.packageName, R.layout.widget_blessed).apply {
            setTextViewText(R.id.widget_blessed_kicker, day.kicker)
            setTextViewText(R.id.widget_blessed_title, day.title)
            setTextViewText(R.id.widget_blessed_virtue, day.virtue)
            setOnClickPendingIntent(
                R.id.widget_blessed_root,
                clickIntent(context, 47, "matab://open/home"),
            )
        }
        mgr.updateAppWidget(ids, views)
    }

    /**
     * Lists up to six stored prayer times and highlights the one resolveNextPrayer picks.
     */
    fun updateTimes(
        context: Context,
        mgr: AppWidgetManager = AppWidgetManager.getInstance(context),
    ) {
        val ids = mgr.getAppWidgetIds(ComponentName(context, TimesWidgetProvider::class.java))
        if (ids.isEmpty()) return

        val views = RemoteViews(context.packageName, R.layout.widget_times).apply {
            val location = locationOf(context)
            // A blank location leaves the header with the text set in the layout instead of
            // clearing it.
            if (location.isNotBlank()) {
                setTextViewText(R.id.widget_times_header, location)
            }
            val nameIds = intArrayOf(
                R.id.widget_times_name_0, R.id.widget_times_name_1,
                R.id.widget_times_name_2, R.id.widget_times_name_3,
                R.id.widget_times_name_4, R.id.widget_times_name_5,
            )
            val clockIds = intArrayOf(
                R.id.widget_times_clock_0, R.id.widget_times_clock_1,
                R.id.widget_times_clock_2, R.id.widget_times_clock_3,
                R.id.widget_times_clock_4, R.id.widget_times_clock_5,
            )
            val lineIds = intArrayOf(
                R.id.widget_times_line_0, R.id.widget_times_line_1,
                R.id.widget_times_line_2, R.id.widget_times_line_3,
                R.id.widget_times_line_4, R.id.widget_times_line_5,
            )
            // Rows follow the stored order of the slot list; only slots with a non-blank name and
            // a positive time reach this point.
            val slots = loadSlots(context)
            val nextPrayer = resolveNextPrayer(context)
            // Up to six rows; rows without a stored slot are hidden and
            // the upcoming prayer is highlighted.
            for (i in 0 until 6) {
                if (i >= slots.size) {
                    setViewVisibility(lineIds[i], View.GONE)
                    continue
                }
                setViewVisibility(lineIds[i], View.VISIBLE)
                val s = slots[i]
                setTextViewText(nameIds[i], s.name)
                setTextViewText(clockIds[i], formatClock(s.at))
                // Both name and time must match, so a slot with the same name at a different time
                // is not highlighted.
                val isNext = nextPrayer != null && s.name == nextPrayer.name && s.at == nextPrayer.at
                // The highlight color is shared by name and clock, while each of them keeps its
                // own color when not highlighted.
                setTextColor(nameIds[i], if (isNext) 0xFFC9A227.toInt() else 0xFF0F5C4C.toInt())
                setTextColor(clockIds[i], if (isNext) 0xFFC9A227.toInt() else 0xFF5B4A2F.toInt())
            }
            setOnClickPendingIntent(
                R.id.widget_times_root,
                clickIntent(context, 48, "matab://open/prayer"),
            )
        }
        mgr.updateAppWidget(ids, views)
    }

    /**
     * Khatmah widget. The compact layout (min height ≤ 100 dp) shows the
     * kicker, name, percentage and pages; the large layout also shows
     * the day cursor and today's wird.
     */
    fun updateKhatmah(
        context: Context,
        mgr: AppWidgetManager = AppWidgetManager.getInstance(context),
    ) {
        // Paints every khatmah widget, choosing the compact or large layout per instance and
        // switching content on the stored status string.
        val ids = mgr.getAppWidgetIds(ComponentName(context, KhatmahWidgetProvider::class.java))
        if (ids.isEmpty()) return

        // All prefs are read once before the loop because every instance shows the same plan; only
        // the layout varies per id.
        val prefs = HomeWidgetPrefs.prefs(context)
        val active = prefs.getBoolean("khatmah_active", false)
        // A null result is mapped to the empty string, which falls into the else branch like
        // "none" or any unknown status.
        val status = prefs.getString("khatmah_status", "none") ?: ""
        val name = prefs.getString("khatmah_name", "")?.ifBlank { null }
            ?: context.getString(R.string.widget_khatmah_placeholder_title)
        val percent = prefs.getInt("khatmah_percent", 0)
        val pagesRead = prefs.getInt("khatmah_pages_read", 0)
        val pagesTotal = prefs.getInt("khatmah_pages_total", 604)
        val dayCur = prefs.getInt("khatmah_day_current", 0)
        val dayTot = prefs.getInt("khatmah_day_total", 0)
        val todayDone = prefs.getInt("khatmah_today_done", 0)
        val todayTotal = prefs.getInt("khatmah_today_planned", 0)
        val pagesBehind = prefs.getInt("khatmah_pages_behind", 0)
        val openPage = prefs.getInt("khatmah_open_page", 1)

        for (id in ids) {
            val opts = mgr.getAppWidgetOptions(id)
            // Same height rule as the prayer widget but with a 100 dp cutoff; a missing option
            // defaults to 120 and gets the large layout.
            val minH = opts.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 120)
            // Compact layout up to 100 dp, full card above.
            val isCompact = minH in 1..100
            val layoutId = if (isCompact) R.layout.widget_khatmah_small else R.layout.widget_khatmah

            val views = RemoteViews(context.packageName, layoutId).apply {
                when (status) {
                    "completed" -> {
                        setTextViewText(R.id.widget_khatmah_kicker, context.getString(R.string.widget_khatmah_kicker))
                        setTextViewText(R.id.widget_khatmah_title, context.getString(R.string.widget_khatmah_completed_title))
                        setViewVisibility(R.id.widget_khatmah_percent, View.GONE)
                        // A completed plan shows total over total regardless of the stored
                        // pages-read count.
                        setTextViewText(R.id.widget_khatmah_pages, "$pagesTotal / $pagesTotal")
                    }
                    "behind" -> {
                        setTextViewText(R.id.widget_khatmah_kicker, context.getString(R.string.widget_khatmah_kicker))
                        setTextViewText(R.id.widget_khatmah_title, context.getString(R.string.widget_khatmah_behind_title))
                        setViewVisibility(R.id.widget_khatmah_percent, View.GONE)
                        // Example: pagesBehind 1 uses the singular form; 0, 2 or more use the
                        // plural form.
                        setTextViewText(
                            R.id.widget_khatmah_pages,
                            if (pagesBehind == 1) "$pagesBehind صفحة" else "$pagesBehind صفحات",
                        )
                    }
                    else -> {
                        setTextViewText(
                            R.id.widget_khatmah_kicker,
                            if (active) context.getString(R.string.widget_khatmah_kicker)
                            else context.getString(R.string.widget_brand),
                        )
                        setTextViewText(R.id.widget_khatmah_title, name)
                        setViewVisibility(R.id.widget_khatmah_percent, View.VISIBLE)
                        setTextViewText(R.id.widget_khatmah_percent, "$percent%")
                        setTextViewText(
                            R.id.widget_khatmah_pages,
                            if (isCompact) "$pagesRead / $pagesTotal"
                            else "$pagesRead / $pagesTotal صفحة",
                        )
                    }
                }

                // Day and wird lines exist only on the large layout.
                if (!isCompact) {
                    // Day and wird lines are shown only for an active plan that is neither
                    // completed nor behind; otherwise they are hidden so the large card doesn't
                    // show stale numbers.
                    if (status != "completed" && status != "behind" && active) {
                        setViewVisibility(R.id.widget_khatmah_day, View.VISIBLE)
                        setViewVisibility(R.id.widget_khatmah_wird, View.VISIBLE)
                        setTextViewText(R.id.widget_khatmah_day, "اليوم $dayCur من $dayTot")
                        setTextViewText(R.id.widget_khatmah_wird, "ورد اليوم $todayDone / $todayTotal")
                    } else {
                        setViewVisibility(R.id.widget_khatmah_day, View.GONE)
                        setViewVisibility(R.id.widget_khatmah_wird, View.GONE)
                    }
                }

                setOnClickPendingIntent(
                    R.id.widget_khatmah_root,
                    clickIntent(context, 50, "matab://open/khatmah"),
                )
                // Tapping the "today wird" line opens the reader at
                // the stored open page.
                if (!isCompact && active && status != "completed" && status != "behind") {
                    // This uses the same condition as the visible wird line, so the reader
                    // shortcut is only bound when that line is shown, and it overrides the root
                    // tap only within that line.
                    setOnClickPendingIntent(
                        R.id.widget_khatmah_wird,
                        clickIntent(context, 51, "matab://open/read?page=$openPage"),
                    )
                }
            }
            mgr.updateAppWidget(id, views)
        }
    }

    /** Tasbih widget — paints current phrase + count and binds a
     *  PendingIntent broadcast back to the same provider so a tap
     *  increments the counter without launching the app. */
    fun updateTasbih(
        context: Context,
        mgr: AppWidgetManager = AppWidgetManager.getInstance(context),
    ) {
        // Paints the current tasbih phrase and count; the tap broadcasts to the provider instead
        // of opening the app.
        val ids = mgr.getAppWidgetIds(ComponentName(context, TasbihWidgetProvider::class.java))
        if (ids.isEmpty()) return

        val prefs = HomeWidgetPrefs.prefs(context)
        val count = prefs.getInt("tasbih_count", 0)
        val phraseIdx = prefs.getInt("tasbih_index", 0)
        // The clamp keeps an out-of-range stored index from indexing past the phrase array.
        val safeIdx = phraseIdx.coerceIn(0, TASBIH_PHRASES.lastIndex)

        val views = RemoteViews(context.packageName, R.layout.widget_tasbih).apply {
            setTextViewText(R.id.widget_tasbih_phrase, TASBIH_PHRASES[safeIdx])
            // The target 33 is hard-coded here and must stay equal to the rollover limit in
            // incrementTasbih.
            setTextViewText(R.id.widget_tasbih_count, "$count / 33")
            // The provider handles TASBIH_INC and increments the counter.
            val tapIntent = Intent(context, TasbihWidgetProvider::class.java).apply {
                action = "com.example.quran_offline.TASBIH_INC"
            }
            // Request code 49 is not used by the deep-link intents; FLAG_IMMUTABLE is required for
            // PendingIntents on newer Android versions.
            val pi = PendingIntent.getBroadcast(
                context,
                49,
                tapIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            setOnClickPendingIntent(R.id.widget_tasbih_root, pi)
        }
        mgr.updateAppWidget(ids, views)
    }

    /** Increment counter; rotate phrase every 33. */
    fun incrementTasbih(context: Context) {
        // Reads the stored count and phrase index, advances them, saves them, and repaints the
        // tasbih widgets.
        val prefs = HomeWidgetPrefs.prefs(context)
        val count = prefs.getInt("tasbih_count", 0)
        val cur = prefs.getInt("tasbih_index", 0)
        val next = count + 1
        val nextIdx: Int
        val nextCount: Int
        // Example: at count 33 the next tap gives 34, which rolls over to count 1 on the next
        // phrase; at index 3 of the four phrases, (3 + 1) % 4 wraps to 0.
        if (next > 33) {
            nextIdx = (cur + 1) % TASBIH_PHRASES.size
            nextCount = 1
        } else {
            nextIdx = cur
            nextCount = next
        }
        // apply() writes to disk in the background but updates the in-memory prefs at once, so the
        // repaint below already reads the new values.
        prefs.edit()
            .putInt("tasbih_count", nextCount)
            .putInt("tasbih_index", nextIdx)
            .apply()
        updateTasbih(context)
    }

    /**
     * Phrases are cycled in array order by incrementTasbih, and their count drives both the wrap
     * and the clamp in updateTasbih.
     */
    private val TASBIH_PHRASES = arrayOf(
        "سُبْحَانَ اللَّهِ",
        "الْحَمْدُ لِلَّهِ",
        "لَا إِلَٰهَ إِلَّا اللَّهُ",
        "اللَّهُ أَكْبَرُ",
    )

    /**
     * Returns an empty string when no location is stored, so callers only need the isBlank check.
     */
    private fun locationOf(context: Context): String =
        HomeWidgetPrefs.prefs(context).getString("prayer_location", "") ?: ""

    /**
     * Parses the stored JSON array of objects with name, at (epoch milliseconds) and id into Slot
     * values in array order.
     */
    private fun loadSlots(context: Context): List<Slot> {
        val prefs = HomeWidgetPrefs.prefs(context)
        val raw = prefs.getString("prayer_slots_json", "")
        // With no stored value, or a blank one, there are no slots, so every prayer widget falls
        // back to its placeholder or hidden rows.
        if (raw.isNullOrBlank()) return emptyList()
        return try {
            val arr = JSONArray(raw)
            val out = ArrayList<Slot>(arr.length())
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                val name = o.optString("name")
                // optString and optLong return "" and 0 for missing keys, so an incomplete entry
                // is filtered out by the check below.
                val at = o.optLong("at", 0)
                val id = o.optString("id")
                if (name.isNotBlank() && at > 0) out.add(Slot(name, at, id))
            }
            out
        } catch (_: Exception) {
            emptyList()
        }
    }

    /** Return the next genuine (non-sunrise) prayer, or null if all
     *  slots have elapsed (the widgets then show their placeholder
     *  state). The selection runs against the current wall-clock
     *  time at paint time, so the widget never shows a past-prayer
     *  countdown. */
    internal fun resolveNextPrayer(context: Context): NextPrayer? {
        // The time is read once so the filter and the remaining time use the same instant.
        val nowMs = System.currentTimeMillis()
        val slots = loadSlots(context)
        var earliest: Slot? = null
        for (s in slots) {
            // Slots with the id "sunrise" are never chosen as the next prayer, though updateTimes
            // still lists them.
            if (s.id == "sunrise") continue
            // A slot exactly at the current time is already treated as past, so remainingMs below
            // is always positive.
            if (s.at <= nowMs) continue
            // The list order is not trusted; the scan keeps the smallest future time. Example: at
            // 12:00 with slots at 05:00, 12:30 and 15:45, the pick is 12:30.
            if (earliest == null || s.at < earliest.at) earliest = s
        }
        val s = earliest ?: return null
        // Example: a prayer 5,400,000 ms away yields the label for 1 hour 30 minutes and feeds the
        // same value to the chronometer.
        val remainingMs = s.at - nowMs
        return NextPrayer(
            kicker = "الصلاة القادمة",
            name = s.name,
            clock = formatClock(s.at),
            remainingLabel = formatRemaining(remainingMs),
            remainingMs = remainingMs,
            at = s.at,
        )
    }

    /** Bind the chronometer to `remainingMs` in the future. The OS
     *  ticks the visible text on its own with no further IPC. */
    private fun bindCountdown(views: RemoteViews, viewId: Int, remainingMs: Long) {
        // resolveNextPrayer only returns future slots, so this branch only guards direct calls
        // with a non-positive value.
        if (remainingMs <= 0) {
            // Prayer time reached: show a label instead of a zero countdown.
            views.setTextViewText(viewId, "حان الوقت")
            return
        }
        // Chronometer bases use the elapsedRealtime timebase, so the target is expressed on that
        // clock; wall-clock changes then don't shift the countdown.
        val baseElapsed = SystemClock.elapsedRealtime()
        // A null format keeps the chronometer's default display, and true starts it running.
        views.setChronometer(viewId, baseElapsed + remainingMs, null, true)
        // In count-down mode the display shows time left until the base instead of time since it.
        views.setChronometerCountDown(viewId, true)
    }

    /**
     * Formats an epoch time as a 12-hour clock with a two-digit minute and an Arabic AM or PM
     * suffix, in the device's default time zone.
     */
    private fun formatClock(at: Long): String {
        val cal = Calendar.getInstance().apply { timeInMillis = at }
        val h24 = cal.get(Calendar.HOUR_OF_DAY)
        val m = cal.get(Calendar.MINUTE)
        // Example: 13:05 gives h 1 and "1:05"; 00:07 gives h 0, which becomes 12, so midnight
        // reads as 12:07.
        val h12 = when (val h = h24 % 12) { 0 -> 12; else -> h }
        // Hours 0 to 11 take the first suffix and hours 12 to 23 the second, so noon gets the
        // afternoon suffix.
        val suffix = if (h24 < 12) "ص" else "م"
        return "$h12:${m.toString().padStart(2, '0')} $suffix"
    }

    /**
     * Turns a remaining duration into a coarse Arabic label; whole minutes are truncated, not
     * rounded.
     */
    private fun formatRemaining(ms: Long): String {
        if (ms <= 0) return "حان الوقت"
        val totalMin = ms / 60000L
        val h = totalMin / 60
        val m = totalMin % 60
        // Example: 5,400,000 ms is 90 minutes, giving h 1 and m 30; 300,000 ms gives only minutes;
        // 45,000 ms is 0 minutes, so the short "moments" label is shown.
        return when {
            h >= 1 -> "بعد $h س و $m د"
            m > 0 -> "بعد $m د"
            else -> "بعد لحظات"
        }
    }

    private fun clickIntent(
        context: Context,
        requestCode: Int,
        uri: String,
    ): PendingIntent {
        val intent = Intent(context, MainActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse(uri)
            // NEW_TASK allows the launch from a widget, and CLEAR_TOP with SINGLE_TOP reuses a
            // running MainActivity, which then receives the link through onNewIntent instead of a
            // new instance.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        // Each call site passes its own request code, so the tap targets stay separate
        // PendingIntents, and FLAG_UPDATE_CURRENT refreshes an existing one.
        return PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }

    /**
     * One resolved prayer ready to paint: remainingMs drives the chronometer, and at is kept so
     * updateTimes can match the highlighted row.
     */
    internal data class NextPrayer(
        val kicker: String,
        val name: String,
        val clock: String,
        val remainingLabel: String,
        val remainingMs: Long,
        val at: Long,
    )

    /**
     * One parsed entry of the stored slot list; id is only compared against "sunrise" when
     * choosing the next prayer.
     */
    private data class Slot(val name: String, val at: Long, val id: String)
}
