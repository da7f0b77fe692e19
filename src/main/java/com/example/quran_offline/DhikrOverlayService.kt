package com.example.quran_offline

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import org.json.JSONArray

/**
 * Shows the dhikr texts in turn over other apps: one every intervalMinutes, each for
 * displaySeconds, while enabled and the overlay permission is granted.
 */
class DhikrOverlayService : Service() {

    companion object {
        private const val PREFS = "dhikr_overlay_v1"
        private const val ACTION_SHOW = "com.example.quran_offline.SHOW_DHIKR"

        /** Keeps the config (so a restarted service finds it) and starts or stops the service. */
        fun applyAndStart(
            context: Context,
            enabled: Boolean,
            intervalMinutes: Int,
            displaySeconds: Int,
            texts: List<String>,
        ) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("enabled", enabled)
                .putInt("intervalMinutes", intervalMinutes)
                .putInt("displaySeconds", displaySeconds)
                .putString("texts", JSONArray(texts).toString())
                .apply()
            if (enabled) context.startService(Intent(context, DhikrOverlayService::class.java))
            else stop(context)
        }

        /** Shows the next text now. */
        fun show(context: Context) {
            context.startService(Intent(context, DhikrOverlayService::class.java).setAction(ACTION_SHOW))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, DhikrOverlayService::class.java))
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    private var view: View? = null
    private var next = 0
    private val tick = object : Runnable {
        override fun run() {
            showNext()
            handler.postDelayed(this, prefs().getInt("intervalMinutes", 5) * 60_000L)
        }
    }
    private val hide = Runnable { hide() }

    private fun prefs() = getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        handler.removeCallbacks(tick)
        when {
            prefs().getBoolean("enabled", false) -> tick.run()
            intent?.action == ACTION_SHOW -> showNext()
            else -> stopSelf()
        }
        return START_STICKY
    }

    private fun showNext() {
        val arr = JSONArray(prefs().getString("texts", "[]"))
        if (arr.length() == 0 || !DhikrBridge.hasOverlayPermission(this)) return
        removeView()
        val v = LayoutInflater.from(this).inflate(R.layout.dhikr_overlay, null)
        v.findViewById<TextView>(R.id.dhikr_text).text = arr.getString(next++ % arr.length())
        v.findViewById<View>(R.id.dhikr_close).setOnClickListener { hide() }
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT,
        ).apply { gravity = Gravity.TOP }
        getSystemService(WindowManager::class.java).addView(v, params)
        view = v
        handler.postDelayed(hide, prefs().getInt("displaySeconds", 8) * 1000L)
    }

    /** Hides the text; a preview while disabled ends the service with it. */
    private fun hide() {
        removeView()
        if (!prefs().getBoolean("enabled", false)) stopSelf()
    }

    private fun removeView() {
        handler.removeCallbacks(hide)
        view?.let { getSystemService(WindowManager::class.java).removeView(it) }
        view = null
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        removeView()
        super.onDestroy()
    }
}
