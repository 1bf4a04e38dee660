package app.io

import okio.BufferedSource
import java.io.IOException
import kotlin.jvm.internal.Ref

/**
 * Handles the zip64 extended information extra field (header id 1). A header value
 * holding the 0xffffffff sentinel is replaced by the 64-bit value read from [source].
 */
internal class Zip64ExtraHandler(
    private val zip64Seen: Ref.BooleanRef,
    private val extraSize: Long,
    private val uncompressedSize: Ref.LongRef,
    private val source: BufferedSource,
    private val compressedSize: Ref.LongRef,
    private val localHeaderOffset: Ref.LongRef,
) : (Int, Long) -> Unit {
    override fun invoke(id: Int, size: Long) {
        // 1 is the zip64 extended information header id
        if (id != 1) return
        // A second zip64 field in one entry is rejected; the flag lives in a shared ref, so it
        // persists across calls for the same entry.
        if (zip64Seen.element) {
            throw IOException("bad zip: zip64 extra repeated")
        }
        zip64Seen.element = true

        // The field must hold at least extraSize bytes before any 64-bit value is read.
        if (size < extraSize) {
            throw IOException("bad zip: zip64 extra too short")
        }

        // Reads follow the fixed order uncompressed size, compressed size, local header offset;
        // each sentinel consumes the next eight bytes.
        if (uncompressedSize.element == 0xffffffffL) {
            uncompressedSize.element = source.readLongLe()
        }
        if (compressedSize.element == 0xffffffffL) {
            compressedSize.element = source.readLongLe()
        }
        if (localHeaderOffset.element == 0xffffffffL) {
            localHeaderOffset.element = source.readLongLe()
        }
    }
}
