package com.example.quran_offline

import android.content.Intent
import android.net.Uri
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's start (not part of the test run): launches MainActivity in Robolectric as the launcher
 * would, with a matab:// link (-Dlink=... to change it), installs Dart's handlers and answers "ready"
 * as Dart would, and prints the channels that registered and what reached Dart.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val launch = Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER)
            .setData(Uri.parse(System.getProperty("link") ?: "matab://open/prayer"))
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val dart = activity.flutterEngine.dartExecutor.binaryMessenger
        println("channels: " + dart.channels().sorted().joinToString())
        for (channel in dart.channels()) dart.listenOnDart(channel)
        println("ready -> " + dart.send("app.matab.widgets", "ready", null))
        shadowOf(Looper.getMainLooper()).idle()
        for (call in dart.invokedOnDart("app.matab.widgets")) {
            println("Dart got ${call.method}: ${call.arguments}")
        }
    }
}
