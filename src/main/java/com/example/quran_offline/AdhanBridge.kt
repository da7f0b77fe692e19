/*
 * Exposes a Flutter MethodChannel named "app.matab.adhan" and routes each Dart call by method name
 * to alarm scheduling, playback control, stored playback preferences, played markers, or the
 * system screens for overlay and battery exemption. register must run first: it stores the channel
 * that emitPlaying later uses to push "onState" back to Dart, and until then emitPlaying does
 * nothing. Handled calls answer through result, mostly with true, and unknown names get
 * notImplemented.
 */
package com.example.quran_offline

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/**
 * يربط Flutter بخدمة الأذان:
 * - جدولة الأذان وإلغاؤه.
 * - تشغيل الأذان وإيقافه والتحكم بمستوى الصوت.
 * - أذونات الظهور فوق التطبيقات وإعفاء البطارية.
 */
object AdhanBridge {
    private const val CHANNEL = "app.matab.adhan"

    /**
     * Shared between register and emitPlaying; a second register call replaces it, so state events
     * then reach only the newest engine.
     */
    private var channel: MethodChannel? = null

    fun register(flutterEngine: FlutterEngine, context: Context) {
        channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL).apply {
            setMethodCallHandler { call, result ->
                val ctx = context.applicationContext
                when (call.method) {
                    "scheduleAlarms" -> {
                        // A missing "alarms" argument becomes an empty list, so scheduleAll is
                        // still called, with no alarms.
                        val list = call.argument<List<*>>("alarms") ?: emptyList<Any>()
                        // Entries that are not maps, or that lack a numeric "at" or "id", are
                        // dropped without error; for example [{"at":5000,"id":3}, {"id":4}] yields
                        // one alarm. Absent text fields get the fixed fallbacks below.
                        val alarms = list.mapNotNull { raw ->
                            val m = raw as? Map<*, *> ?: return@mapNotNull null
                            // Read as Number and then converted, because the Flutter codec may
                            // deliver a Dart int as either Integer or Long.
                            val at = (m["at"] as? Number)?.toLong() ?: return@mapNotNull null
                            AdhanAlarm(
                                id = (m["id"] as? Number)?.toInt() ?: return@mapNotNull null,
                                triggerAtMillis = at,
                                title = (m["title"] as? String) ?: "حان وقت الصلاة",
                                body = (m["body"] as? String)
                                    ?: "الأذان يعمل الآن — أزرار الصوت أو النقر مرتين لإيقاف صوت الأذان",
                                prayerId = (m["prayerId"] as? String) ?: "",
                                kind = (m["kind"] as? String) ?: "adhan",
                                label = (m["label"] as? String) ?: "",
                            )
                        }
                        AdhanAlarmScheduler.scheduleAll(ctx, alarms)
                        result.success(true)
                    }
                    "cancelAll" -> {
                        AdhanAlarmScheduler.cancelAll(ctx)
                        result.success(true)
                    }
                    "playNow" -> {
                        // Only kind and preview get defaults here; every other argument stays null
                        // when Dart omits it and is passed to start as null.
                        val title = call.argument<String>("title")
                        val body = call.argument<String>("body")
                        val prayerId = call.argument<String>("prayerId")
                        val kind = call.argument<String>("kind") ?: "adhan"
                        val label = call.argument<String>("label")
                        val preview = call.argument<Boolean>("preview") ?: false
                        val soundId = call.argument<String>("soundId")
                        val rawName = call.argument<String>("rawName")
                        val mode = call.argument<String>("mode")
                        val takbeerMs = call.argument<Number>("takbeerMs")?.toInt()
                        val floatingStop = call.argument<Boolean>("floatingStop")
                        val volume = call.argument<Number>("volume")?.toFloat()
                        AdhanPlaybackService.start(
                            ctx,
                            displayTitle = title,
                            displayBody = body,
                            prayerId = prayerId,
                            kind = kind,
                            label = label,
                            preview = preview,
                            soundId = soundId,
                            rawName = rawName,
                            mode = mode,
                            takbeerMs = takbeerMs,
                            floatingStop = floatingStop,
                            volume = volume,
                        )
                        result.success(true)
                    }
                    "syncPlaybackPrefs" -> {
                        // These fallbacks match the defaults in AdhanPlaybackPrefs.load, so a sync
                        // with missing keys stores the same values an empty store would read back.
                        AdhanPlaybackPrefs.save(
                            ctx,
                            soundId = call.argument<String>("soundId") ?: "remind_afasy",
                            rawName = call.argument<String>("rawName") ?: "remind_afasy",
                            fajrSoundId = call.argument<String>("fajrSoundId") ?: "remind_afasy",
                            fajrRawName = call.argument<String>("fajrRawName") ?: "remind_afasy",
                            iqamaSoundId = call.argument<String>("iqamaSoundId") ?: "iqama_afasy",
                            iqamaRawName = call.argument<String>("iqamaRawName") ?: "iqama_afasy",
                            mode = call.argument<String>("mode") ?: "full",
                            takbeerMs = call.argument<Number>("takbeerMs")?.toInt() ?: 0,
                            floatingStop = call.argument<Boolean>("floatingStop") ?: true,
                            volume = call.argument<Number>("volume")?.toFloat() ?: 1f,
                        )
                        result.success(true)
                    }
                    "stop" -> {
                        AdhanPlaybackService.stop(ctx)
                        result.success(true)
                    }
                    "setVolume" -> {
                        // A missing volume means full volume, 1.0. Unlike the other calls, this
                        // one takes no context.
                        val volume = call.argument<Number>("volume")?.toFloat() ?: 1f
                        AdhanPlaybackService.setPlayerVolume(volume)
                        result.success(true)
                    }
                    "hasOverlayPermission" -> {
                        result.success(hasOverlayPermission(ctx))
                    }
                    "openOverlaySettings" -> {
                        // startActivity is called on the context given to register, which is why
                        // the helpers add FLAG_ACTIVITY_NEW_TASK.
                        openOverlaySettings(context)
                        result.success(true)
                    }
                    "isIgnoringBatteryOptimizations" -> {
                        result.success(isIgnoringBattery(context))
                    }
                    "openBatterySettings" -> {
                        openBatterySettings(context)
                        result.success(true)
                    }
                    "markPlayed" -> {
                        val marker = call.argument<String>("marker")
                        // A null or blank marker is skipped, yet the call still reports true.
                        if (!marker.isNullOrBlank()) {
                            AdhanPlayedStore.mark(ctx, marker)
                        }
                        result.success(true)
                    }
                    "playedMarkers" -> {
                        // Returns whatever AdhanPlayedStore.all gives for the application context.
                        result.success(AdhanPlayedStore.all(ctx))
                    }
                    else -> result.notImplemented()
                }
            }
        }
    }

    /**
     * May be called from any thread; the work is posted to the main looper because MethodChannel
     * calls into Dart must run on the platform main thread. A null label is sent as an empty
     * string.
     */
    fun emitPlaying(playing: Boolean, label: String? = null) {
        Handler(Looper.getMainLooper()).post {
            channel?.invokeMethod(
                "onState",
                mapOf("playing" to playing, "label" to (label ?: "")),
            )
        }
    }

    fun hasOverlayPermission(context: Context): Boolean =
        Settings.canDrawOverlays(context)

    private fun openOverlaySettings(context: Context) {
        // The "package:" URI opens the overlay permission screen for this app rather than the
        // general list.
        val intent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:${context.packageName}"),
        ).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
        context.startActivity(intent)
    }

    // ── إعفاء البطارية ──
    private fun isIgnoringBattery(context: Context): Boolean {
        // Asks the system whether this package is exempt from battery optimizations.
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return pm.isIgnoringBatteryOptimizations(context.packageName)
    }

    private fun openBatterySettings(context: Context) {
        // حوار نظام يطلب من المستخدم إعفاء التطبيق من قيود البطارية
        try {
            // The package URI names this app in the request dialog.
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                data = Uri.parse("package:${context.packageName}")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // If this start throws, the catch below opens the general settings screen; an
            // exception from that second start is not caught here.
            context.startActivity(intent)
        } catch (_: Exception) {
            // احتياطي: شاشة إعدادات البطارية العامة
            val intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
