package com.example.quran_offline

import android.content.Intent
import android.net.Uri
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private fun view(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri))

    @Test
    fun linksFromLaunchAndNewIntentReachDartAndPendingOneIsResentAfterReady() {
        val controller = Robolectric.buildActivity(MainActivity::class.java, view("matab://open/prayer")).setup()
        val dart = controller.get().flutterEngine.dartExecutor.binaryMessenger
        // Gives the (method, arguments) pairs that reached Dart's handler on the widgets channel;
        // the list stays empty until listenOnDart.
        val opened = { dart.invokedOnDart("app.matab.widgets").map { it.method to it.arguments } }
        // channels() copies a hash map's keys, whose order is unspecified, so the list is sorted
        // before comparing.
        assertEquals(listOf("app.matab.adhan", "app.matab.dhikr", "app.matab.widgets"), dart.channels().sorted())
        // The launching link, sent before Dart listens, comes once "ready" says it does, and only once.
        assertEquals(emptyList<Any>(), opened())
        dart.listenOnDart("app.matab.widgets")
        dart.send("app.matab.widgets", "ready", null)
        shadowOf(Looper.getMainLooper()).idle()
        dart.send("app.matab.widgets", "ready", null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("open" to "matab://open/prayer"), opened())

        // Only matab links go on; "ready" before the posted open has run sends the link again.
        controller.newIntent(view("https://example.org/x"))
        controller.newIntent(view("matab://open/read?surah=2&ayah=255"))
        assertEquals(true, dart.send("app.matab.widgets", "ready", null))
        shadowOf(Looper.getMainLooper()).idle()
        val read = "open" to "matab://open/read?surah=2&ayah=255"
        assertEquals(listOf("open" to "matab://open/prayer", read, read), opened())
    }
}
