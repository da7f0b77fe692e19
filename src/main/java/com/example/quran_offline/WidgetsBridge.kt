/*
 * Connects home widgets and the Dart side over one method channel. Dart sends widget data through
 * "publish", which is saved and refreshes the widgets. Links with the "matab" scheme found in
 * intents go the other way as "open" calls. A link stays in pendingUri until Dart acknowledges it,
 * and is resent on registration or when Dart reports "ready".
 */
package com.example.quran_offline

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

object WidgetsBridge {
    private const val CHANNEL = "app.matab.widgets"
    /**
     * Null until register runs; while it is null, emitOpen only stores the link.
     */
    private var channel: MethodChannel? = null
    private var pendingUri: String? = null

    fun register(flutterEngine: FlutterEngine, context: Context) {
        val ch = MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            CHANNEL,
        )
        ch.setMethodCallHandler { call, result ->
            when (call.method) {
                "publish" -> {
                    // Arguments that are not a map become an empty payload, and keys are turned
                    // into strings, so a key 1 is saved as "1".
                    val args = call.arguments as? Map<*, *> ?: emptyMap<Any?, Any?>()
                    val payload = args.entries.associate { it.key.toString() to it.value }
                    HomeWidgetPrefs.save(context.applicationContext, payload)
                    HomeWidgetsUpdater.refreshAll(context.applicationContext)
                    result.success(true)
                }
                "ready" -> {
                    result.success(true)
                    flushPending()
                }
                else -> result.notImplemented()
            }
        }
        channel = ch
        flushPending()
    }

    fun handleIntent(intent: Intent?) {
        val uri = extractUri(intent)
        if (uri != null) {
            // Kept until Dart confirms it, so a "ready" before then resends it.
            pendingUri = uri
            emitOpen(uri)
        }
    }

    private fun extractUri(intent: Intent?): String? {
        val data = intent?.data ?: return null
        // Only links with the matab scheme are returned; any other data yields null and is
        // ignored.
        if (data.scheme == "matab") return data.toString()
        return null
    }

    private fun emitOpen(uri: String) {
        val ch = channel
        if (ch == null) {
            pendingUri = uri
            return
        }
        // Posted to the main looper because channel calls must run on the platform thread.
        Handler(Looper.getMainLooper()).post {
            // Cleared only once Dart answers: before its handler is installed the link stays pending.
            ch.invokeMethod("open", uri, object : MethodChannel.Result {
                override fun success(result: Any?) { pendingUri = null }
                // An error leaves pendingUri set, so the next flush retries the link.
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
                override fun notImplemented() {}
            })
        }
    }

    private fun flushPending() {
        val uri = pendingUri ?: return
        emitOpen(uri)
    }
}
