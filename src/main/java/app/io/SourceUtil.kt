package app.io

import okio.Buffer

object SourceUtil {
    val HEX_DIGITS = "0123456789abcdef".toByteArray(Charsets.UTF_8)

    // Reads the line that ends at newlineIndex and skips its line break, dropping a '\r' before it.
    fun readUtf8Line(newlineIndex: Long, source: Buffer): String {
        // newlineIndex is the index of '\n'. For "ab\r\n" it is 3: byte 2 is '\r', so "ab" is
        // returned and 2 bytes are skipped. A newlineIndex of 0 gives an empty line.
        if (newlineIndex > 0L && source[newlineIndex - 1L] == '\r'.code.toByte()) {
            val result = source.readString(newlineIndex - 1L, Charsets.UTF_8)
            source.skip(2L)
            return result
        } else {
            val result = source.readString(newlineIndex, Charsets.UTF_8)
            source.skip(1L)
            return result
        }
    }
}
