package app.io

import okio.Buffer
import okio.ForwardingSource
import okio.Source
import java.io.IOException

/**
 * A source that expects exactly `byteCount` bytes from its delegate and throws
 * if the delegate ends early or yields more. With `exactLength` set, reads are
 * capped at the bytes still expected.
 */
class FixedLengthSource(delegate: Source, val byteCount: Long, val exactLength: Boolean) : ForwardingSource(delegate) {
    var bytesRead = 0L

    override fun read(sink: Buffer, offset: Long): Long {
        var offset = offset
        // After an overrun every later read asks the delegate for 0 bytes and still throws below.
        if (bytesRead > byteCount) {
            offset = 0
        } else if (exactLength) {
            val source = byteCount - bytesRead
            if (source == 0L) {
                return -1L
            }
            // With byteCount 10 and bytesRead 8, a request for 100 reads at most 2. At exactly
            // byteCount, -1 is returned without touching the delegate.
            offset = minOf(offset, source)
        }
        val count = delegate.read(sink, offset)
        if (count != -1L) {
            bytesRead += count
        }
        // Fails when the delegate ends before byteCount or when it has yielded more than
        // byteCount.
        if ((bytesRead < byteCount && count == -1L) || bytesRead > byteCount) {
            if (count > 0L && bytesRead > byteCount) {
                // The delegate returned more bytes than expected. Truncate the excess bytes.
                val offset = sink.size - (bytesRead - byteCount)
                val bufferCopy = Buffer()
                bufferCopy.writeAll(sink)
                sink.write(bufferCopy, offset)
                bufferCopy.clear()
            }
            throw IOException("expected $byteCount bytes but got $bytesRead")
        }
        return count
    }
}
