/*
 * Hosts the Flutter UI, attaching three channel bridges to its engine and handing launch and later
 * intents to the widgets bridge.
 */
package com.example.quran_offline

import android.content.Intent

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        AdhanBridge.register(flutterEngine, this)
        DhikrBridge.register(flutterEngine, this)
        WidgetsBridge.register(flutterEngine, this)
        // Runs after register, so the channel exists and the launch link is sent at once.
        WidgetsBridge.handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        WidgetsBridge.handleIntent(intent)
    }
}
