// Stand-in for the camera's video server: HLS playlist, MPEG-TS segments and player page per stream, guarded by ?token=.
package aicamera.stubs

import com.sun.net.httpserver.HttpExchange
import java.net.URLEncoder
import java.util.concurrent.CopyOnWriteArrayList

class VideoServerStub(val token: String, vararg streams: String, port: Int = 0) {
    private val streams = streams.toSet()
    private val server = loopbackServer(port, ::handle)
    val port get() = server.address.port
    val origin get() = "http://127.0.0.1:$port"
    /** Requested paths with their queries. */
    val requests = CopyOnWriteArrayList<String>()

    fun start() = apply { server.start() }
    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        requests += ex.requestURI.toString()
        val match = Regex("/(hls|player)/([^/]+)/(index\\.m3u8|seg[01]\\.ts)?").matchEntire(ex.requestURI.path)
        val (kind, stream, file) = match?.destructured ?: return send(ex, 404, "text/plain", "Not found".toByteArray())
        if (stream !in streams || (kind == "hls") == file.isEmpty()) return send(ex, 404, "text/plain", "Not found".toByteArray())
        if (queryParam(ex, "token") != token) return send(ex, 403, "text/plain", "Forbidden".toByteArray())
        val query = "?token=" + URLEncoder.encode(token, "UTF-8")
        when {
            kind == "player" -> send(ex, 200, "text/html; charset=utf-8",
                "<html><body><video controls autoplay src=\"/hls/$stream/index.m3u8$query\"></video></body></html>".toByteArray())
            file == "index.m3u8" -> send(ex, 200, "application/vnd.apple.mpegurl", buildString {
                append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:0\n")
                for (i in 0..1) append("#EXTINF:1.0,\nseg$i.ts$query\n")
                append("#EXT-X-ENDLIST\n")
            }.toByteArray())
            // PAT and PMT (one ID3 stream, no samples) so a player can prepare the segment, then null packets.
            else -> send(ex, 200, "video/mp2t", psi(0, 0x00, 0x00, 0x01, 0xF0, 0x00) +
                psi(0x1000, 0x02, 0xE1, 0x00, 0xF0, 0x00, 0x15, 0xE1, 0x00, 0xF0, 0x00) + ByteArray(188 * 5) { i ->
                when (i % 188) { 0 -> 0x47; 1 -> 0x1F; 2 -> 0xFF; 3 -> 0x10; else -> 0xFF }.toByte()
            })
        }
    }

    /** One TS packet holding a PSI section: table id, then the fields after last_section_number; CRC-32/MPEG-2 appended. */
    private fun psi(pid: Int, tableId: Int, vararg fields: Int): ByteArray {
        val section = listOf(tableId, 0xB0, fields.size + 9, 0x00, 0x01, 0xC1, 0x00, 0x00) + fields.toList()
        val crc = section.fold(-1) { c, b ->
            (0 until 8).fold(c xor (b shl 24)) { r, _ -> if (r < 0) (r shl 1) xor 0x04C11DB7 else r shl 1 }
        }
        val packet = listOf(0x47, 0x40 or (pid shr 8), pid and 0xFF, 0x10, 0x00) + section + (3 downTo 0).map { crc ushr (8 * it) }
        return ByteArray(188) { (packet.getOrElse(it) { 0xFF }).toByte() }
    }
}
