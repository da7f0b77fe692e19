/*
 * Shows a full-screen window over the lock screen that turns the screen on, keeps it on and hides
 * the navigation bar while the adhan plays. A double-tap on the root view, a click on the stop
 * view or a volume key press all go through requestStop, which stops AdhanPlaybackService and then
 * finishes. Other code can close the window without stopping playback through finishIfOpen, which
 * finishes the instance held in the static reference and also sends a broadcast that the
 * registered receiver handles. The closed flag makes the stop and finish steps run at most once
 * per instance.
 */
package com.example.quran_offline

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Full-screen overlay shown over the lock screen while the adhan plays.
 *
 * Double-tap anywhere, the stop button or the volume keys stop adhan playback.
 */
class AdhanSilenceActivity : Activity() {

    companion object {
        const val ACTION_FINISH = "com.example.quran_offline.FINISH_ADHAN_SILENCE"
        const val EXTRA_TITLE = "title"

        @Volatile
        private var active: AdhanSilenceActivity? = null

        /**
         * Uses both the direct reference and the broadcast; any exception from sending the
         * broadcast is swallowed.
         */
        fun finishIfOpen(context: Context) {
            active?.finishQuietly()
            try {
                // setPackage limits delivery to this app, matching the receiver registered as not
                // exported.
                context.sendBroadcast(
                    Intent(ACTION_FINISH).setPackage(context.packageName)
                )
            } catch (_: Exception) {
            }
        }
    }

    private var gestureDetector: GestureDetector? = null
    /**
     * Once true, later stop requests and finish calls return at once.
     */
    private var closed = false

    private val finishReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            if (intent?.action == ACTION_FINISH) finishQuietly()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableShowWhenLocked()
        setContentView(R.layout.adhan_silence_activity)

        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowInsetsControllerCompat(window, window.decorView).apply {
            hide(WindowInsetsCompat.Type.navigationBars())
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }

        val title = intent.getStringExtra(EXTRA_TITLE)?.takeIf { it.isNotBlank() }
            ?: "الأذان الآن"
        findViewById<TextView>(R.id.adhan_silence_title).text = title
        findViewById<TextView>(R.id.adhan_silence_hint).text =
            "انقر مرتين في أي مكان لإيقاف صوت الأذان · أزرار الصوت أيضاً"

        findViewById<TextView>(R.id.adhan_silence_stop).setOnClickListener {
            requestStop()
        }

        val root = findViewById<View>(R.id.adhan_silence_root)
        gestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true from onDown lets the detector receive the rest of the gesture, which
            // it needs to report a double tap.
            override fun onDown(e: MotionEvent): Boolean = true
            override fun onDoubleTap(e: MotionEvent): Boolean {
                requestStop()
                return true
            }
        })
        root.setOnTouchListener { _, event -> gestureDetector?.onTouchEvent(event) ?: false }
        root.isFocusableInTouchMode = true
        root.requestFocus()

        ContextCompat.registerReceiver(
            this,
            finishReceiver,
            IntentFilter(ACTION_FINISH),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
        active = this
    }

    private fun enableShowWhenLocked() {
        // On older versions only the window flags below apply; they are added on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        }
        @Suppress("DEPRECATION")
        window.addFlags(
            WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        )
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Volume key downs are consumed, so they stop the adhan instead of changing the volume;
        // other keys go to the default handling.
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_VOLUME_UP,
                KeyEvent.KEYCODE_VOLUME_DOWN,
                KeyEvent.KEYCODE_VOLUME_MUTE,
                -> {
                    requestStop()
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    private fun requestStop() {
        if (closed) return
        AdhanPlaybackService.stop(this)
        finishQuietly()
    }

    private fun finishQuietly() {
        if (closed) return
        closed = true
        finish()
    }

    override fun onDestroy() {
        try {
            // Any exception from unregistering is swallowed so that destruction continues.
            unregisterReceiver(finishReceiver)
        } catch (_: Exception) {
        }
        // The identity check keeps an older instance being destroyed from clearing the reference
        // to a newer one.
        if (active === this) active = null
        super.onDestroy()
    }
}
