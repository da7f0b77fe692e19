package com.example.quran_offline

import android.app.AlarmManager
import android.app.Application
import android.content.Intent
import android.content.pm.ResolveInfo
import android.media.MediaPlayer
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import io.flutter.plugin.common.BinaryMessenger
import java.io.IOException
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class AdhanTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val am get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val players = mutableListOf<MediaPlayer>()
    private lateinit var dart: BinaryMessenger

    @Before
    fun launch() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(300, 0) }
        ShadowMediaPlayer.setCreateListener { mp, _ -> players += mp }
        dart = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            .flutterEngine.dartExecutor.binaryMessenger
        dart.listenOnDart("app.matab.adhan")
    }

    @After
    fun stopPlayback() {
        call("stop")
        idle()
    }

    private fun call(method: String, args: Map<String, Any?>? = null) =
        dart.send("app.matab.adhan", method, args)

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun runService(): AdhanPlaybackService {
        val intent = shadowOf(app).nextStartedService
        return Robolectric.buildService(AdhanPlaybackService::class.java, intent)
            .create().startCommand(0, 1).get().also { idle() }
    }

    private fun play(args: Map<String, Any?>): AdhanPlaybackService {
        call("playNow", args)
        return runService()
    }

    private fun sound() = shadowOf(players.last()).dataSource

    private fun source(resId: Int) = DataSource.toDataSource("android.resource://${app.packageName}/$resId")

    private fun states() = dart.invokedOnDart("app.matab.adhan")
        .filter { it.method == "onState" }.map { it.argument<Boolean>("playing") }

    private fun alarmClocks() = am.scheduledAlarms.filter { it.alarmClockInfo != null }

    private fun widgetRefreshArmed() = am.scheduledAlarms.any {
        shadowOf(it.operation).savedIntent.component?.className == HomeWidgetRefreshScheduler::class.java.name
    }

    private fun alarm(id: Int, at: Long, kind: String = "adhan") =
        mapOf("id" to id, "at" to at, "prayerId" to "fajr", "kind" to kind, "title" to "Fajr", "label" to "L$id")

    @Test
    fun scheduleAlarmsSetsFutureAlarmClocksThatBootRestoresAndCancelAllClears() {
        val now = System.currentTimeMillis()
        val alarms = listOf(alarm(1, now + 3_000), alarm(2, now + 60_000), alarm(3, now + 120_000), mapOf("id" to 4))
        call("scheduleAlarms", mapOf("alarms" to alarms))
        assertEquals(listOf(now + 60_000, now + 120_000), alarmClocks().map { it.triggerAtTime }.sorted())

        val boot = Intent(Intent.ACTION_BOOT_COMPLETED)
        alarmClocks().forEach { app.getSystemService(AlarmManager::class.java).cancel(it.operation) }
        AdhanAlarmReceiver().onReceive(app, boot)
        assertEquals(listOf(now + 60_000, now + 120_000), alarmClocks().map { it.triggerAtTime }.sorted())

        call("cancelAll")
        assertTrue(alarmClocks().isEmpty())
        AdhanAlarmReceiver().onReceive(app, boot)
        assertTrue(alarmClocks().isEmpty())
    }

    @Test
    fun firedAlarmMarksPlaysItsSavedSoundRefreshesWidgetsAndStopsAtTheEnd() {
        call("syncPlaybackPrefs", mapOf("fajrRawName" to "adhan_qatami", "iqamaRawName" to "iqama_dossari", "floatingStop" to false))
        val now = System.currentTimeMillis()
        call("scheduleAlarms", mapOf("alarms" to listOf(alarm(1, now + 60_000), alarm(2, now + 90_000, "iqama"))))
        val fired = alarmClocks().sortedBy { it.triggerAtTime }.map { shadowOf(it.operation).savedIntent }
        assertEquals(2, fired.size)
        assertFalse(widgetRefreshArmed())
        for ((intent, expected) in fired.zip(listOf("fajr" to R.raw.adhan_qatami, "fajr-iqama" to R.raw.iqama_dossari))) {
            AdhanAlarmReceiver().onReceive(app, intent)
            val service = runService()
            assertTrue(AdhanPlayedStore.todayMarker(expected.first) in call("playedMarkers") as List<*>)
            assertEquals(source(expected.second), sound())
            assertEquals(true, states().last())
            assertEquals(intent.getStringExtra("label"), dart.invokedOnDart("app.matab.adhan").last().argument<String>("label"))
            assertTrue(widgetRefreshArmed())
            idle(400)
            assertEquals(false, states().last())
            assertTrue(shadowOf(service).isStoppedBySelf)
        }
    }

    @Test
    fun playNowPlaysTheChosenSoundAtItsVolumeUntilStopped() {
        call("syncPlaybackPrefs", mapOf("rawName" to "adhan_jamil", "volume" to 0.5, "floatingStop" to false))
        val service = play(mapOf("prayerId" to "dhuhr"))
        assertEquals(source(R.raw.adhan_jamil), sound())
        assertEquals(0.5f, shadowOf(players.last()).leftVolume, 0f)
        val silence = shadowOf(shadowOf(service).lastForegroundNotification.fullScreenIntent).savedIntent
        assertEquals(AdhanSilenceActivity::class.java.name, silence.component?.className)
        call("setVolume", mapOf("volume" to 0.2))
        assertEquals(0.2f, shadowOf(players.last()).rightVolume, 0f)
        call("stop")
        idle()
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertEquals(listOf(true, false), states())

        for ((raw, expected) in listOf("remind_short" to R.raw.remind_short, "no_such_sound" to R.raw.remind_afasy)) {
            val preview = play(mapOf("prayerId" to "dhuhr", "preview" to true, "rawName" to raw))
            assertEquals(source(expected), sound())
            assertNull(shadowOf(preview).lastForegroundNotification.fullScreenIntent)
            call("stop")
        }
    }

    @Test
    fun takbeerModeStopsAfterTakbeerMsButFullModePlaysOn() {
        val takbeer = play(mapOf("mode" to "takbeer", "takbeerMs" to 100, "floatingStop" to false))
        idle(150)
        assertTrue(shadowOf(takbeer).isStoppedBySelf)
        val full = play(mapOf("mode" to "full", "takbeerMs" to 100, "floatingStop" to false))
        idle(150)
        assertFalse(shadowOf(full).isStoppedBySelf)
        assertTrue(players.last().isPlaying)
    }

    @Test
    fun soundThatFailsToLoadStopsTheServiceWithoutReportingPlaying() {
        ShadowMediaPlayer.addException(source(R.raw.adhan_omar), IOException("unreadable"))
        val service = play(mapOf("rawName" to "adhan_omar", "floatingStop" to false))
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(states().isEmpty())
    }

    private fun openSilenceScreen(): Pair<AdhanPlaybackService, AdhanSilenceActivity> {
        val service = play(mapOf("prayerId" to "asr", "floatingStop" to false))
        val intent = shadowOf(shadowOf(service).lastForegroundNotification.fullScreenIntent).savedIntent
        return service to Robolectric.buildActivity(AdhanSilenceActivity::class.java, intent).setup().get()
    }

    private fun doubleTap(view: View) {
        for ((down, up) in listOf(0L to 50L, 100L to 150L)) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
            view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 5f, 5f, 0))
        }
    }

    @Test
    fun silenceScreenDoubleTapButtonVolumeKeyOrDartStopStopsTheAdhanAndCloses() {
        val stops = listOf<(AdhanSilenceActivity) -> Unit>(
            { doubleTap(it.findViewById(R.id.adhan_silence_root)) },
            { it.findViewById<View>(R.id.adhan_silence_stop).performClick() },
            { assertTrue(it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))) },
            { call("stop") },
        )
        for (stop in stops) {
            val (service, screen) = openSilenceScreen()
            assertFalse(screen.isFinishing)
            stop(screen)
            idle()
            assertTrue(shadowOf(service).isStoppedBySelf)
            assertTrue(screen.isFinishing)
        }
    }

    @Test
    fun finishBroadcastClosesTheSilenceScreen() {
        val (_, screen) = openSilenceScreen()
        app.sendBroadcast(Intent(AdhanSilenceActivity.ACTION_FINISH).setPackage(app.packageName))
        idle()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun floatingStopBubbleShowsOnlyWithOverlayPermissionAndItsButtonStops() {
        val wm = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))
        fun bubbles() = wm.views.filter { it.findViewById<View>(R.id.adhan_overlay_stop) != null }
        for ((allowed, args) in listOf(
            false to mapOf("floatingStop" to true),
            true to mapOf("floatingStop" to false),
            true to mapOf("floatingStop" to true, "preview" to true),
        )) {
            ShadowSettings.setCanDrawOverlays(allowed)
            play(args)
            assertTrue(bubbles().isEmpty())
            call("stop")
        }
        val service = play(mapOf("floatingStop" to true, "title" to "Maghrib"))
        val bubble = bubbles().single()
        assertEquals("Maghrib", bubble.findViewById<TextView>(R.id.adhan_overlay_title).text.toString())
        bubble.findViewById<View>(R.id.adhan_overlay_stop).performClick()
        idle()
        assertTrue(bubbles().isEmpty())
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun markPlayedIsListedByPlayedMarkersButBlankIsNot() {
        call("markPlayed", mapOf("marker" to "2024-9-30:fajr"))
        call("markPlayed", mapOf("marker" to " "))
        assertEquals(listOf("2024-9-30:fajr"), call("playedMarkers"))
    }

    @Test
    fun markersBeyondFortyDropTheOldestDayNotTheNewest() {
        for (day in 11..30) for (p in listOf("fajr", "isha")) call("markPlayed", mapOf("marker" to "2024-9-$day:$p"))
        call("markPlayed", mapOf("marker" to "2024-10-1:fajr"))
        val markers = call("playedMarkers") as List<*>
        assertEquals(40, markers.size)
        assertTrue("2024-10-1:fajr" in markers)
        assertFalse("2024-9-11:fajr" in markers)
    }

    @Test
    fun permissionsAnswerWhatTheDeviceSaysAndSettingsScreensOpen() {
        val power = shadowOf(app.getSystemService(PowerManager::class.java))
        for (granted in listOf(true, false)) {
            ShadowSettings.setCanDrawOverlays(granted)
            power.setIgnoringBatteryOptimizations(app.packageName, granted)
            assertEquals(granted, call("hasOverlayPermission"))
            assertEquals(granted, call("isIgnoringBatteryOptimizations"))
        }
        call("openOverlaySettings")
        val overlay = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.action)
        assertEquals("package:${app.packageName}", overlay.dataString)
        call("openBatterySettings")
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(app).nextStartedActivity.action)

        val general = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
        shadowOf(app.packageManager).addResolveInfoForIntent(general, ResolveInfo())
        shadowOf(app).checkActivities(true)
        call("openBatterySettings")
        assertEquals(general.action, shadowOf(app).nextStartedActivity.action)
    }
}
