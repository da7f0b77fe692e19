package com.example.quran_offline

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable

import androidx.core.graphics.drawable.DrawableCompat

object NotificationIcons {
    /**
     * Builds a bitmap from this app's own launcher icon. A bitmap icon is
     * scaled directly; any other drawable (e.g. adaptive icons) is rendered
     * onto a fresh bitmap.
     */
    fun appIconBitmap(context: Context, sizePx: Int = 192): Bitmap {
        val drawable = context.packageManager.getApplicationIcon(context.applicationInfo)
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            // Always a sizePx square: a non-square bitmap is stretched, with filtering on.
            return Bitmap.createScaledBitmap(drawable.bitmap, sizePx, sizePx, true)
        }
        // mutate() detaches this copy's state from other users of the same icon.
        val wrapped = DrawableCompat.wrap(drawable).mutate()
        // ARGB_8888 keeps the icon's transparent areas.
        val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        wrapped.setBounds(0, 0, sizePx, sizePx)
        wrapped.draw(canvas)
        return bitmap
    }
}
