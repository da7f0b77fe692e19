/*
 * Exposes the dhikr overlay to Dart over a MethodChannel on the engine's binary messenger. Each
 * call is dispatched by name to DhikrOverlayService or to the overlay-permission settings. Every
 * branch replies exactly once, and unknown names get notImplemented. Service calls receive the
 * application context, while opening settings uses the context passed to register.
 */
package com.example.quran_offline

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/** MethodChannel wiring (channel `app.matab.dhikr`) for the dhikr overlay:
 *  configure/sync from Dart, preview, stop, and the SYSTEM_ALERT_WINDOW permission flow. */
object DhikrBridge {

    private const val CHANNEL = "app.matab.dhikr"

    fun register(flutterEngine: FlutterEngine, context: Context) {
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL)
            .setMethodCallHandler { call, result ->
                val appCtx = context.applicationContext
                when (call.method) {
                    // Apply the config to the overlay service; replies with the overlay permission state.
                    "sync" -> {
                        // Missing arguments fall back to disabled, a 5-minute interval, 8 seconds
                        // on screen and no texts. Reading the values as Number accepts either
                        // Integer or Long from the codec.
                        val enabled = call.argument<Boolean>("enabled") ?: false
                        val intervalMin = call.argument<Number>("intervalMinutes")?.toInt() ?: 5
                        val displaySec = call.argument<Number>("displaySeconds")?.toInt() ?: 8
                        // Each list element is turned into a string with toString, so non-string
                        // entries are shown in their string form.
                        val texts = call.argument<List<Any>>("texts")?.map { it.toString() } ?: emptyList()
                        DhikrOverlayService.applyAndStart(appCtx, enabled, intervalMin, displaySec, texts)
                        // The reply reports the permission state, not whether anything was shown,
                        // so Dart can tell when the user must grant the overlay permission.
                        result.success(hasOverlayPermission(appCtx))
                    }
                    "preview" -> {
                        // Needs the overlay permission.
                        if (!hasOverlayPermission(appCtx)) {
                            // The labelled return leaves the handler lambda after replying false,
                            // so a reply is never sent twice.
                            result.success(false); return@setMethodCallHandler
                        }
                        DhikrOverlayService.show(appCtx)
                        result.success(true)
                    }
                    "stop" -> { DhikrOverlayService.stop(appCtx); result.success(true) }
                    "hasOverlayPermission" -> result.success(hasOverlayPermission(appCtx))
                    "openOverlaySettings" -> { openOverlaySettings(context); result.success(true) }
                    else -> result.notImplemented()
                }
            }
    }

    /**
     * Settings.canDrawOverlays is available from API 23 onward.
     */
    fun hasOverlayPermission(context: Context): Boolean = Settings.canDrawOverlays(context)

    private fun openOverlaySettings(context: Context) {
        // The package URI opens this app's own entry on the overlay-permission screen, and
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity.
        val intent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:${context.packageName}"),
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
