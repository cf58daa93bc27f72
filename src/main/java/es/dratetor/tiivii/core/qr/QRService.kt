/*
 * Renders text as a QR code and returns its modules as Base64, one byte per module, but only when
 * PLATFORM_ID is ANDROID_TV; any other platform gets null and nothing is encoded. QRCodeWriter
 * builds a BitMatrix at the requested size, which is copied cell by cell into a ByteMatrix. That
 * ByteMatrix is then flattened row by row before encoding.
 */
package es.dratetor.tiivii.core.qr

import android.util.Base64

import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.encoder.ByteMatrix

import es.dratetor.tiivii.core.modules.platform.PLATFORM_ID
import es.dratetor.tiivii.core.modules.platform.PlatformModel

class QRService {
    private val qrGen = QRCodeWriter()

    fun qrAsBase64(
        content: String,
        height: Int,
        width: Int,
    ): String? =
        if (PLATFORM_ID == PlatformModel.Model.Platform.ANDROID_TV) {
            // The loops below use the returned matrix's own width and height, not the requested
            // values.
            val matrix: BitMatrix = qrGen.encode(content, BarcodeFormat.QR_CODE, width, height)
            val byteMatrix =
                ByteMatrix(
                    matrix.width,
                    matrix.height,
                )
            // The outer loop walks rows (y) and the inner loop walks columns (x), matching get(x,
            // y) and the row-major order of the flattening below.
            for (i in 0..<matrix.height) {
                for (j in 0..<matrix.width) {
                    // Set modules get the black ARGB colour, the rest white, truncated to a byte
                    if (matrix.get(j, i)) {
                        // Only the low byte of 0xff000000 survives the truncation, so set modules
                        // store 0.
                        byteMatrix.set(
                            j,
                            i,
                            0xff000000L
                                .toInt()
                                .toByte(),
                        )
                    } else {
                        // 0xffffffff truncates to 0xFF, which is byte -1, so unset modules store
                        // -1.
                        byteMatrix.set(
                            j,
                            i,
                            0xffffffffL
                                .toInt()
                                .toByte(),
                        )
                    }
                }
            }
            // Each module becomes one byte with no header, so the output has matrix.width × matrix.height bytes.
            // Base64.DEFAULT also inserts line breaks.
            Base64.encodeToString(
                byteMatrix.array.map { it.asIterable() }.flatten().toByteArray(),
                Base64.DEFAULT,
            )
        } else {
            null
        }
}
