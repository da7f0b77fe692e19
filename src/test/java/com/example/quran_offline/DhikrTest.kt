/*
 * Drives the dhikr overlay through the "app.matab.dhikr" channel of a launched MainActivity and
 * reads which dhikr texts sit in the window manager. Each Dart call that may start or stop
 * DhikrOverlayService is followed by system(), which runs the requested service as Android would;
 * without that step nothing is ever shown. The main looper's clock is moved by hand to step
 * through the display and interval timing.
 */
package com.example.quran_offline

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import io.flutter.plugin.common.BinaryMessenger
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DhikrTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var dart: BinaryMessenger
    /**
     * Kept across starts so that one service instance gets every command, and set back to null
     * once a stop request destroys it.
     */
    private var service: ServiceController<DhikrOverlayService>? = null

    @Before
    fun launch() {
        dart = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine.dartExecutor.binaryMessenger
    }

    /** Runs the services the app asked for, and destroys the one it asked to stop, as Android would. */
    private fun system() {
        // Reading nextStartedService consumes the request, so each start is handled only once.
        shadowOf(app).nextStartedService?.let { intent ->
            service = (service ?: Robolectric.buildService(DhikrOverlayService::class.java).create())
                .withIntent(intent).startCommand(0, 1)
        }
        if (shadowOf(app).nextStoppedService != null) service?.destroy().also { service = null }
    }

    /**
     * Only window views that hold the dhikr text count as overlays.
     */
    private fun overlays() = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))
        .views.filter { it.findViewById<View>(R.id.dhikr_text) != null }

    private fun shown() = overlays().map { it.findViewById<TextView>(R.id.dhikr_text).text.toString() }

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Sends a one-minute interval and 8 s on screen; the value returned is whatever the handler
     * passed to success.
     */
    private fun sync(enabled: Boolean) = dart.send(
        "app.matab.dhikr", "sync",
        mapOf("enabled" to enabled, "intervalMinutes" to 1L, "displaySeconds" to 8, "texts" to listOf("سبحان الله", "الحمد لله")),
    ).also { system() }

    @Test
    fun syncShowsEachTextInTurnForItsSeconds() {
        ShadowSettings.setCanDrawOverlays(true)
        assertEquals(true, sync(true))
        assertEquals(listOf("سبحان الله"), shown())
        // 9 s is past the 8 s display time.
        idle(9)
        assertEquals(emptyList<String>(), shown())
        // 9 + 52 = 61 s since the first text appeared, which is past the one-minute interval, so
        // the second text is now up.
        idle(52)
        assertEquals(listOf("الحمد لله"), shown())
        overlays()[0].findViewById<View>(R.id.dhikr_close).performClick()
        assertEquals(emptyList<String>(), shown())

        sync(false)
        idle(120)
        assertEquals(emptyList<String>(), shown())
    }

    @Test
    fun previewNeedsThePermissionAndStopHidesIt() {
        ShadowSettings.setCanDrawOverlays(false)
        assertEquals(false, sync(true))
        assertEquals(emptyList<String>(), shown())
        assertEquals(false, dart.send("app.matab.dhikr", "preview", null))

        ShadowSettings.setCanDrawOverlays(true)
        assertEquals(true, dart.send("app.matab.dhikr", "preview", null))
        system()
        assertEquals(listOf("سبحان الله"), shown())
        dart.send("app.matab.dhikr", "stop", null)
        system()
        assertEquals(emptyList<String>(), shown())
    }
}
