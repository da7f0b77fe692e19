/*
 * Publishes data through the "app.matab.widgets" channel and checks what each home-screen widget
 * provider paints, reading it back from Robolectric's shadow AppWidgetManager. Each test places
 * its widgets first. It then calls publish(), which sends a map of keys, expects true and idles
 * the main looper so queued repaints run before any view is read. Keys left out of a later publish
 * keep their earlier values, while a key sent as null is cleared. Setup pins the default time zone
 * so the test's wall-clock instant falls at local noon, and @After restores the original zone.
 */
package com.example.quran_offline

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.TextView
import io.flutter.plugin.common.BinaryMessenger
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.time.chrono.HijrahDate
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    /**
     * These are getters, so each use fetches the current application and manager rather than a
     * value captured at construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = AppWidgetManager.getInstance(app)
    private val widgets get() = shadowOf(manager)
    private lateinit var dart: BinaryMessenger
    private lateinit var zone: TimeZone
    /**
     * Taken after the zone change in launch(); every published time is an offset from it.
     */
    private var now = 0L

    // Robolectric leaves System.currentTimeMillis on the wall clock; this zone makes it local noon.
    @Before fun launch() {
        // Saved so restoreZone can put it back, because setDefault changes the zone for the whole
        // process and would otherwise carry into later tests.
        zone = TimeZone.getDefault()
        // The offset is 12 minus the current UTC hour. At 05:xx UTC that gives GMT+07:00, and at
        // 20:xx UTC it gives GMT-08:00, so local time is 12:xx either way. Starting at noon lets
        // offsets of a few hours either side stay within today.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%+03d:00".format(12 - (System.currentTimeMillis() / HOUR % 24).toInt())))
        dart = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine.dartExecutor.binaryMessenger
        now = System.currentTimeMillis()
    }

    @After fun restoreZone() = TimeZone.setDefault(zone)

    private fun publish(vararg values: Pair<String, Any?>) {
        assertEquals(true, dart.send("app.matab.widgets", "publish", mapOf(*values)))
        idle()
    }

    /**
     * With no argument it runs only the tasks already due and does not move the clock.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS)
    /**
     * The provider class is looked up in PROVIDERS by layout; a layout that isn't listed there
     * throws.
     */
    private fun place(layout: Int) = widgets.createWidget(PROVIDERS.getValue(layout), layout)
    /**
     * Sets only the minimum height, which is the value the prayer and khatmah tests use to pick a
     * layout.
     */
    private fun resize(id: Int, dp: Int) =
        manager.updateAppWidgetOptions(id, Bundle().apply { putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, dp) })
    /**
     * A viewId of 0 returns the widget's root view; a child that is missing comes back as null.
     */
    private fun view(id: Int, viewId: Int = 0): View? = widgets.getViewFor(id).let { if (viewId == 0) it else it.findViewById(viewId) }
    private fun text(id: Int, viewId: Int) = (view(id, viewId) as TextView).text.toString()
    private fun texts(id: Int, vararg viewIds: Int) = viewIds.map { text(id, it) }
    /**
     * Clicks the view and returns the data URI of the activity that the click started, or null if
     * none started; a null view fails at the !!.
     */
    private fun link(v: View?): String? { v!!.performClick(); return shadowOf(app).nextStartedActivity?.dataString }
    /**
     * Reads children 1 to 6 of the times widget's root, each a row group; child 0 is never read.
     */
    private fun lines(times: Int) = (1..6).map { (view(times) as ViewGroup).getChildAt(it) as ViewGroup }
    /**
     * Matches the widget's 12-hour time format, with the AM and PM markers replaced by Arabic
     * ones.
     */
    private fun clock(at: Long) = SimpleDateFormat("h:mm a", Locale.US).format(at).replace("AM", "ص").replace("PM", "م")
    /**
     * Each slot becomes {id, name, at}, with name the upper-cased id, so slots("asr" to t) is
     * expected to show as "ASR".
     */
    private fun slots(vararg s: Pair<String, Long>) =
        JSONArray(s.map { JSONObject(mapOf("id" to it.first, "name" to it.first.uppercase(), "at" to it.second)) }).toString()

    @Test fun publishPaintsEveryWidget() {
        // Places one widget per PROVIDERS entry in insertion order, which the destructuring below
        // depends on; the tenth widget, tasbih, is not checked here.
        val ids = PROVIDERS.keys.map { place(it) }
        val (prayer, thin, times, ayah, resume) = ids
        val (dhikr, clockW, blessed, khatmah) = ids.drop(5)
        val sunrise = now + 30 * MIN
        // Sunrise is nearer, yet DHUHR is expected as the next prayer. The extra 30 s gives the
        // expected 1 h 30 min remaining some margin for the time that passes before painting.
        val dhuhr = now + 90 * MIN + 30_000
        publish(
            "prayer_slots_json" to slots("fajr" to now - 3 * HOUR, "sunrise" to sunrise,
                "dhuhr" to dhuhr, "asr" to now + 4 * HOUR),
            "prayer_location" to "Makkah",
            "ayah_text" to "Ayah", "ayah_ref" to "1:2", "ayah_surah_id" to 1, "ayah_number" to 2,
            "resume_title" to "Baqarah", "resume_sub" to "255", "resume_surah_id" to 2, "resume_ayah" to 255L,
            "dhikr_morning_done" to 5, "dhikr_morning_total" to 12, "dhikr_evening_done" to 2, "dhikr_evening_total" to 12,
            "khatmah_active" to true, "khatmah_status" to "active", "khatmah_name" to "Ramadan", "khatmah_percent" to 41,
            "khatmah_pages_read" to 250, "khatmah_pages_total" to 600, "khatmah_day_current" to 12,
            "khatmah_day_total" to 30, "khatmah_today_done" to 3, "khatmah_today_planned" to 20, "khatmah_open_page" to 251,
        )

        assertEquals(listOf("DHUHR", clock(dhuhr), "بعد 1 س و 30 د", "Makkah"), texts(prayer, R.id.widget_prayer_name,
            R.id.widget_prayer_time, R.id.widget_prayer_remaining, R.id.widget_prayer_location))
        assertEquals(listOf("القادمة: DHUHR", "${clock(dhuhr)}  •  Makkah"),
            texts(thin, R.id.widget_prayer_thin_title, R.id.widget_prayer_thin_sub))
        val chrono = view(thin, R.id.widget_prayer_thin_chrono) as Chronometer
        assertEquals(true, chrono.isCountDown)
        // The countdown's base is measured in elapsed-realtime time, so base minus elapsedRealtime
        // must land within 10 s of dhuhr - now.
        assertEquals((dhuhr - now).toDouble(), (chrono.base - SystemClock.elapsedRealtime()).toDouble(), 10_000.0)

        assertEquals("Makkah", text(times, R.id.widget_times_header))
        // 0 is VISIBLE and 8 is GONE, so the four published slots fill four of the six rows.
        assertEquals(listOf(0, 0, 0, 0, 8, 8), lines(times).map { it.visibility })
        val rows = lines(times).take(4).map { l -> (0..1).map { l.getChildAt(it) as TextView } }
        assertEquals(listOf("FAJR", "SUNRISE", "DHUHR", "ASR"), rows.map { it[0].text.toString() })
        assertEquals(clock(sunrise), rows[1][1].text.toString())
        // Only the DHUHR row, which holds the next prayer, has both of its cells in the highlight
        // colour.
        assertEquals(listOf(false, false, true, false), rows.map { r -> r.all { it.currentTextColor == 0xFFC9A227.toInt() } })

        assertEquals(listOf("Ayah", "1:2"), texts(ayah, R.id.widget_ayah_text, R.id.widget_ayah_ref))
        assertEquals("matab://open/read?surah=1&ayah=2", link(view(ayah)))
        assertEquals(listOf("Baqarah", "255"), texts(resume, R.id.widget_resume_title, R.id.widget_resume_sub))
        assertEquals("matab://open/read?surah=2&ayah=255", link(view(resume)))

        // The percentage is done over total across both sessions: (5 + 2) / (12 + 12) = 7/24,
        // about 29.2%, shown as 29%.
        assertEquals("29%", text(dhikr, R.id.widget_dhikr_percent))
        val today = Calendar.getInstance()
        // The expected texts come from HijriDate and BlessedDays for today, the same day the
        // widgets paint.
        assertEquals(listOf(HijriDate.fromGregorian(today).formatted, HijriDate.gregorianFormatted(today)),
            texts(clockW, R.id.widget_clock_hijri, R.id.widget_clock_gregorian))
        assertEquals(BlessedDays.forCalendar(today).title, text(blessed, R.id.widget_blessed_title))

        assertEquals(listOf("ختمتي", "Ramadan", "41%", "250 / 600 صفحة", "اليوم 12 من 30", "ورد اليوم 3 / 20"),
            texts(khatmah, R.id.widget_khatmah_kicker, R.id.widget_khatmah_title, R.id.widget_khatmah_percent,
                R.id.widget_khatmah_pages, R.id.widget_khatmah_day, R.id.widget_khatmah_wird))
        // Clicking the wird line opens khatmah_open_page, which is 251.
        assertEquals("matab://open/read?page=251", link(view(khatmah, R.id.widget_khatmah_wird)))
    }

    @Test fun prayerMinHeightPicksTheStripOnResizeAndOnRefresh() {
        val prayer = place(R.layout.widget_prayer)
        // At 90 dp the strip layout is chosen once publish repaints.
        resize(prayer, 90)
        publish()
        assertEquals(R.id.widget_prayer_thin_root, view(prayer)!!.id)
        // At 91 dp the full layout comes back without any publish, so a resize alone repaints.
        resize(prayer, 91)
        assertEquals(R.id.widget_prayer_root, view(prayer)!!.id)
    }

    @Test fun khatmahShowsEachStatusInBothSizes() {
        // 101 dp gets the large layout and 100 dp gets the small one.
        val large = place(R.layout.widget_khatmah).also { resize(it, 101) }
        val small = place(R.layout.widget_khatmah).also { resize(it, 100) }
        // Returns the title and pages text, then one visibility flag for each of percent, day and
        // wird that the layout contains: three flags in the large layout and one in the small.
        fun shown(id: Int) = texts(id, R.id.widget_khatmah_title, R.id.widget_khatmah_pages) +
            listOfNotNull(view(id, R.id.widget_khatmah_percent), view(id, R.id.widget_khatmah_day),
                view(id, R.id.widget_khatmah_wird)).map { it.visibility == View.VISIBLE }
        publish("khatmah_active" to true, "khatmah_status" to "active", "khatmah_name" to "K",
            "khatmah_pages_read" to 100, "khatmah_pages_behind" to 3)
        // No khatmah_pages_total was sent, so the expected total is 604.
        assertEquals(listOf("K", "100 / 604", true), shown(small))
        // Only the status changes here; the name, pages read and pages behind carry over from the
        // previous publish. Behind shows a status title and the khatmah_pages_behind count, and
        // hides every detail flag.
        publish("khatmah_status" to "behind")
        assertEquals(listOf("متأخر عن الورد", "3 صفحات", false, false, false), shown(large))
        assertEquals(listOf("متأخر عن الورد", "3 صفحات", false), shown(small))
        publish("khatmah_status" to "completed")
        // Completed shows 604 / 604 even though only 100 pages were read.
        assertEquals(listOf("تمت الختمة", "604 / 604", false, false, false), shown(large))
        assertEquals(listOf("تمت الختمة", "604 / 604", false), shown(small))
    }

    @Test fun removedOrMissingDataShowsPlaceholders() {
        val ids = PROVIDERS.keys.map { place(it) }
        val (prayer, thin, times, ayah, resume) = ids
        val (dhikr, _, _, khatmah) = ids.drop(5)
        val keys = listOf("prayer_slots_json", "ayah_text", "resume_surah_id")
        // Each key first gets a value and is then sent as null, so the placeholders must come from
        // removal. Dhikr and khatmah get no key at all, which covers data that was never
        // published.
        publish(*keys.zip(listOf(slots("asr" to now + HOUR), "A", 9)).toTypedArray())
        publish(*keys.map { it to null }.toTypedArray())

        fun s(res: Int) = app.getString(res)
        assertEquals(listOf(s(R.string.widget_prayer_placeholder_name), s(R.string.widget_prayer_placeholder_sub)),
            texts(prayer, R.id.widget_prayer_name, R.id.widget_prayer_remaining))
        assertEquals(View.GONE, view(prayer, R.id.widget_prayer_location)!!.visibility)
        assertEquals(listOf("القادمة: —", "—"), texts(thin, R.id.widget_prayer_thin_title, R.id.widget_prayer_thin_chrono))
        // With the slots removed, all six rows of the times widget are hidden.
        assertEquals(List(6) { View.GONE }, lines(times).map { it.visibility })
        assertEquals(listOf(s(R.string.widget_ayah_placeholder), s(R.string.widget_ayah_placeholder_ref)),
            texts(ayah, R.id.widget_ayah_text, R.id.widget_ayah_ref))
        assertEquals(s(R.string.widget_resume_placeholder), text(resume, R.id.widget_resume_title))
        // Without a resume surah, clicking the resume widget opens the home link.
        assertEquals("matab://open/home", link(view(resume)))
        assertEquals("0%", text(dhikr, R.id.widget_dhikr_percent))
        assertEquals(listOf(s(R.string.widget_brand), s(R.string.widget_khatmah_placeholder_title)),
            texts(khatmah, R.id.widget_khatmah_kicker, R.id.widget_khatmah_title))
    }

    @Test fun hijriDateAndBlessedDayFollowTheCalendar() {
        // Converts a Hijri date to a GregorianCalendar through java.time's HijrahDate; Calendar
        // months are 0-based, hence monthValue - 1.
        fun hijri(y: Int, m: Int, d: Int) = LocalDate.from(HijrahDate.of(y, m, d)).let { GregorianCalendar(it.year, it.monthValue - 1, it.dayOfMonth) }
        val eid = GregorianCalendar(2026, Calendar.MARCH, 20)
        // The expected Hijri date, weekday and Gregorian text are all for 20 March 2026.
        assertEquals(listOf("1 شوال 1447 هـ", "الجمعة", "20 مارس 2026"),
            listOf(HijriDate.fromGregorian(eid).formatted, HijriDate.weekdayAr(eid), HijriDate.gregorianFormatted(eid)))
        // Each date maps to the title it should get: a Friday one week after the Eid date, the
        // 14th and the 29th of Hijri month 9, and the 13th of month 12. mapOf keeps insertion
        // order, so the keys and values line up in the assertion below.
        val days = mapOf(
            eid to "عيد الفطر",
            GregorianCalendar(2026, Calendar.MARCH, 27) to "يوم الجمعة",
            hijri(1447, 9, 14) to "يوم من رمضان",
            hijri(1447, 9, 29) to "العشر الأواخر من رمضان",
            hijri(1447, 12, 13) to "أيام التشريق",
        )
        assertEquals(days.values.toList(), days.keys.map { BlessedDays.forCalendar(it).title })
    }

    @Test fun tasbihTapCountsUpAndMovesToTheNextPhraseAfter33() {
        val tasbih = place(R.layout.widget_tasbih)
        // Idling after each tap lets the click be handled before the next tap.
        fun tap(n: Int) = repeat(n) { view(tasbih)!!.performClick(); idle() }
        fun shown() = texts(tasbih, R.id.widget_tasbih_phrase, R.id.widget_tasbih_count)
        tap(33)
        assertEquals(listOf("سُبْحَانَ اللَّهِ", "33 / 33"), shown())
        tap(1)
        assertEquals(listOf("الْحَمْدُ لِلَّهِ", "1 / 33"), shown())
        // 133 taps in all are four rounds of 33 plus one, so the count reads 1 and the phrase has
        // wrapped back to the first.
        tap(99)
        assertEquals(listOf("سُبْحَانَ اللَّهِ", "1 / 33"), shown())
    }

    @Test fun refreshArmsOneWakeUpAndItsBroadcastRepaints() {
        val ayah = place(R.layout.widget_ayah)
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val asr = now + 2 * HOUR
        val midnight = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        publish("prayer_slots_json" to slots("sunrise" to now + HOUR, "asr" to asr))
        // Publishing the same slots twice still leaves a single alarm, set at asr; sunrise, an
        // hour earlier, gets none.
        publish()
        assertEquals(listOf(asr), alarms.scheduledAlarms.map { it.triggerAtTime })
        // With nothing left today, the wake-up is set for the next local midnight rather than for
        // the isha time an hour after it.
        publish("prayer_slots_json" to slots("isha" to midnight + HOUR))
        assertEquals(listOf(midnight), alarms.scheduledAlarms.map { it.triggerAtTime })

        // Writes straight into the shared preferences without a publish, so only the repaint the
        // alarm triggers can show the new text.
        HomeWidgetPrefs.prefs(app).edit().putString("ayah_text", "fresh").commit()
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        idle()
        assertEquals("fresh", text(ayah, R.id.widget_ayah_text))
        // After the alarm is handled, exactly one alarm remains scheduled.
        assertEquals(1, alarms.scheduledAlarms.size)
    }

    private companion object {
        const val MIN = 60_000L
        const val HOUR = 60 * MIN
        /**
         * Kept in insertion order, because the tests destructure the placed ids in this order,
         * prayer first and tasbih last.
         */
        val PROVIDERS = linkedMapOf(
            R.layout.widget_prayer to PrayerWidgetProvider::class.java,
            R.layout.widget_prayer_thin to PrayerThinWidgetProvider::class.java,
            R.layout.widget_times to TimesWidgetProvider::class.java,
            R.layout.widget_ayah to AyahWidgetProvider::class.java,
            R.layout.widget_resume to ResumeWidgetProvider::class.java,
            R.layout.widget_dhikr to DhikrWidgetProvider::class.java,
            R.layout.widget_clock to ClockWidgetProvider::class.java,
            R.layout.widget_blessed to BlessedWidgetProvider::class.java,
            R.layout.widget_khatmah to KhatmahWidgetProvider::class.java,
            R.layout.widget_tasbih to TasbihWidgetProvider::class.java,
        )
    }
}
