/*
 * Reads one extended-timestamp extra record and skips records with other ids. A flag byte says
 * which of the modified, access and create times follow, and each time present is stored in its
 * shared Ref for the caller to read after the call.
 */
package app.io

import okio.BufferedSource
import java.io.IOException
import kotlin.jvm.internal.Ref

/**
 * Handles the extended timestamp extra field (header id 0x5455). Each time flagged as
 * present is read as seconds and stored in milliseconds.
 */
internal class ExtendedTimestampHandler(
    private val source: BufferedSource,
    private val modifiedTime: Ref.ObjectRef<Long?>,
    private val accessTime: Ref.ObjectRef<Long?>,
    private val createTime: Ref.ObjectRef<Long?>,
) : (Int, Long) -> Unit {
    override fun invoke(id: Int, size: Long) {
        // 21589 == 0x5455, the extended timestamp header id
        if (id != 21589) return
        if (size < 1) {
            throw IOException("bad zip: extended timestamp extra too short")
        }
        // Masking with 0xff keeps the flag unsigned, and only its low three bits are tested.
        val flags = source.readByte().toInt() and 0xff
        val hasMtime = (flags and 0x01) == 0x01
        val hasAtime = (flags and 0x02) == 0x02
        val hasCtime = (flags and 0x04) == 0x04
        var requiredSize = 1L
        if (hasMtime) {
            requiredSize += 4
        }
        if (hasAtime) {
            requiredSize += 4
        }
        if (hasCtime) {
            requiredSize += 4
        }
        // Example: flags 0x05 need 1 + 4 + 4 = 9 bytes, so size 5 throws before any time is read.
        if (size < requiredSize) {
            throw IOException("bad zip: extended timestamp extra too short")
        }

        if (hasMtime) {
            modifiedTime.element = source.readIntLe() * 1_000L
        }
        if (hasAtime) {
            accessTime.element = source.readIntLe() * 1_000L
        }
        if (hasCtime) {
            createTime.element = source.readIntLe() * 1_000L
        }
    }
}
