/*
 * Renders a string as a QR code in the ImageView: ZXing encodes it into a bit matrix, each set
 * module becomes a black pixel and each unset one white in an RGB_565 bitmap, and an encoding
 * failure only prints its stack trace.
 */
package es.dratetor.tiivii.app.mobile.utils.extensions

import android.graphics.Bitmap
import android.graphics.Color
import android.widget.ImageView
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter

fun ImageView.loadQR(qrBaseUrl: String, width: Int = 150, height: Int = 150) {
    val writer = QRCodeWriter()
    try {
        val bitMatrix: BitMatrix = writer.encode(qrBaseUrl, BarcodeFormat.QR_CODE, width, height)
        // These shadow the parameters because the encoded matrix can be larger than the requested
        // size.
        val width = bitMatrix.width
        val height = bitMatrix.height
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        for (x in 0 until width) {
            for (y in 0 until height) {
                bmp.setPixel(x, y, if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE)
            }
        }
        setImageBitmap(bmp)
    } catch (e: WriterException) {

        e.printStackTrace()
    }
}
