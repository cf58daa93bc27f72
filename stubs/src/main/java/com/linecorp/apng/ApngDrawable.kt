// Stand-in for LINE's apng-drawable (com.linecorp.apng, not served at any version here): the
// ApngDrawable.decode(resources, rawId) the reward screen calls. It shows the first frame of the
// image as a plain bitmap and does not animate. Not part of the app.
package com.linecorp.apng

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import androidx.annotation.RawRes

class ApngDrawable private constructor(private val frame: Bitmap?) : Drawable(), Animatable {
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private var running = false

    override fun draw(canvas: Canvas) {
        frame?.let { canvas.drawBitmap(it, null, bounds, paint) }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun getIntrinsicWidth(): Int = frame?.width ?: -1

    override fun getIntrinsicHeight(): Int = frame?.height ?: -1

    override fun start() {
        running = true
    }

    override fun stop() {
        running = false
    }

    override fun isRunning(): Boolean = running

    companion object {
        /** Decodes the raw resource [id]; an APNG's first frame is its default PNG image. */
        @JvmStatic
        fun decode(res: Resources, @RawRes id: Int): ApngDrawable =
            ApngDrawable(res.openRawResource(id).use { BitmapFactory.decodeStream(it) })
    }
}
