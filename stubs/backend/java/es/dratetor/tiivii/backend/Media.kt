// Stand-in for the app's backend, for local runs and tests: not part of the app.
// Generated placeholder files: solid-colour PNG images, silent MP3 audio, an HLS playlist, a VAST, a PDF.
package es.dratetor.tiivii.backend

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.zip.CRC32
import java.util.zip.Deflater

object Media {
    /** A w×h PNG of one colour (0xRRGGBB). */
    fun png(w: Int, h: Int, rgb: Int): ByteArray {
        val row = ByteArray(1 + 3 * w).also { r ->
            for (x in 0 until w) { r[1 + 3 * x] = (rgb shr 16).toByte(); r[2 + 3 * x] = (rgb shr 8).toByte(); r[3 + 3 * x] = rgb.toByte() }
        }
        val raw = ByteArrayOutputStream().apply { repeat(h) { write(row) } }.toByteArray()
        val deflater = Deflater().apply { setInput(raw); finish() }
        val z = ByteArrayOutputStream().apply { val buf = ByteArray(8192); while (!deflater.finished()) write(buf, 0, deflater.deflate(buf)) }.toByteArray()
        val out = ByteArrayOutputStream()
        val d = DataOutputStream(out)
        d.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        fun chunk(type: String, data: ByteArray) {
            d.writeInt(data.size); val t = type.toByteArray(); d.write(t); d.write(data)
            d.writeInt(CRC32().apply { update(t); update(data) }.value.toInt())
        }
        chunk("IHDR", ByteArrayOutputStream().apply { DataOutputStream(this).run { writeInt(w); writeInt(h); write(byteArrayOf(8, 2, 0, 0, 0)) } }.toByteArray())
        chunk("IDAT", z)
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    /** A colour picked from an image id, so each placeholder differs and stays the same across runs. */
    fun colour(id: Int): Int = listOf(0x607D8B, 0xE53935, 0x43A047, 0x1E88E5, 0xFDD835, 0x8E24AA, 0xFB8C00, 0x00ACC1)[Math.floorMod(id, 8)]

    /**
     * [seconds] of silence as MPEG-1 Layer III (128 kbit/s, 44.1 kHz, mono): frames whose side info
     * and main data are all zero decode to silence; usable as a file and as an HLS packed-audio segment.
     */
    fun mp3(seconds: Int = 2): ByteArray {
        val frame = ByteArray(417).also { it[0] = 0xFF.toByte(); it[1] = 0xFB.toByte(); it[2] = 0x90.toByte(); it[3] = 0xC0.toByte() }
        val out = ByteArrayOutputStream()
        repeat(seconds * 44100 / 1152 + 1) { out.write(frame) }
        return out.toByteArray()
    }

    /** A VOD HLS playlist with one segment: the generated audio. */
    fun hls(segmentUrl: String): String =
        "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXTINF:2.0,\n$segmentUrl\n#EXT-X-ENDLIST\n"

    fun vast(id: Int, mediaUrl: String): String = """<?xml version="1.0" encoding="UTF-8"?>
<VAST version="3.0"><Ad id="$id"><InLine><AdSystem>stand-in</AdSystem><AdTitle>Placeholder ad $id</AdTitle><Creatives><Creative><Linear><Duration>00:00:02</Duration><MediaFiles><MediaFile delivery="progressive" type="audio/mpeg" width="0" height="0">$mediaUrl</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>
"""

    /** A one-page PDF carrying [text] (a certificate placeholder). */
    fun pdf(text: String): ByteArray {
        val safe = text.replace(Regex("[()\\\\]"), " ")
        val stream = "BT /F1 18 Tf 72 720 Td ($safe) Tj ET"
        val objs = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${stream.length} >>\nstream\n$stream\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        )
        val sb = StringBuilder("%PDF-1.4\n"); val offsets = mutableListOf<Int>()
        objs.forEachIndexed { i, o -> offsets += sb.length; sb.append("${i + 1} 0 obj\n$o\nendobj\n") }
        val xref = sb.length
        sb.append("xref\n0 ${objs.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { sb.append("%010d 00000 n \n".format(it)) }
        sb.append("trailer\n<< /Size ${objs.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return sb.toString().toByteArray()
    }
}
