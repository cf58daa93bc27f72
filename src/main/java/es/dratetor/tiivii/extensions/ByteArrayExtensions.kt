package es.dratetor.tiivii.extensions

import android.graphics.Bitmap

// Builds a 300x300 bitmap, using each byte as the color value of one pixel.
fun ByteArray.toBitmap(config: Bitmap.Config = Bitmap.Config.ALPHA_8): Bitmap {
    val canvasSide = 300;
    val bmp = Bitmap.createBitmap(canvasSide, canvasSide, config)
    // Needs at least 90,000 values (300 * 300); setPixels throws when the array is shorter.
    bmp.setPixels(
        this.map { it.toInt() }.toIntArray(),
        0,
        bmp.width ,
        0,
        0,
        canvasSide,
        canvasSide
    );
    return bmp;
}
