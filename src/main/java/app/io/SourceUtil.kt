package app.io

import okio.Buffer

object SourceUtil {
    val HEX_DIGITS = "0123456789abcdef".toByteArray(Charsets.UTF_8)

    // Reads the line that ends at byteCount and skips its line break, dropping a '\r' before it.
    fun readUtf8Line(byteCount: Long, source: Buffer): String {
        var found = byteCount

        // byteCount is the index of '\n'. For "ab\r\n" it is 3: byte 2 is '\r', so "ab" is
        // returned and 2 bytes are skipped. A byteCount of 0 gives an empty line.
        if (found > 0L && source[found - 1L] == '\r'.code.toByte()) {
            val result = source.readString(found - 1L, Charsets.UTF_8)
            source.skip(2L)
            return result
        } else {
            val result = source.readString(found, Charsets.UTF_8)
            source.skip(1L)
            return result
        }
    }
}
