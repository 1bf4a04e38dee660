/*
 * Tests the path and stream helpers used to read zip archives. It covers the root length and
 * resolution of paths, a source that must yield an exact byte count, line reads that strip CRLF,
 * and the two zip extra-field handlers. The handlers write their results into Kotlin Ref holders
 * shared with the caller, so the tests read those holders after invoke.
 */
package app.io

import okio.Buffer
import okio.Path.Companion.toPath
import okio.buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.IOException
import kotlin.jvm.internal.Ref

class IoTest {
    @Test
    fun pathRootsResolveAndNormalize() {
        // Worked values: '/a' and '\a' have a one-character root, '\\host\share' has six (both
        // backslashes plus host), 'C:\x' has three (drive and separator), and the relative 'a/b'
        // gives -1.
        assertEquals(listOf(1, 1, 6, 3, -1),
            listOf("/a", "\\a", "\\\\host\\share", "C:\\x", "a/b").map { PathUtil.rootLength(it.toPath()) })
        // The flag picks normalization: true folds '..' so /a/b plus ../c becomes /a/c, while
        // false keeps every segment.
        assertEquals("/a/c", PathUtil.resolve("/a/b".toPath(), "../c".toPath(), true).toString())
        assertEquals("/a/b/../c", PathUtil.resolve("/a/b".toPath(), "../c".toPath(), false).toString())
        // An absolute child replaces the base entirely.
        assertEquals("/x", PathUtil.resolve("/a".toPath(), "/x".toPath(), true).toString())
        // 'a/..' cancels out and normalizes to '.'.
        assertEquals(".", PathUtil.normalize(Buffer().writeUtf8("a/.."), true).toString())
        // slash reports the separator a path uses, or null when it has none.
        assertEquals(PathUtil.BACKSLASH, PathUtil.slash("a\\b".toPath()))
        assertNull(PathUtil.slash("a".toPath()))
    }

    @Test
    fun fixedLengthSourceReadsExactlyTheLength() {
        // With true, the trailing '!' past the 5 bytes is left unread without error; the same
        // input with false fails below.
        assertEquals("hello", FixedLengthSource(Buffer().writeUtf8("hello!"), 5, true).buffer().readUtf8())
        // The source ends after 3 of the 5 expected bytes, and the message gives both counts.
        val short = assertThrows(IOException::class.java) {
            FixedLengthSource(Buffer().writeUtf8("hel"), 5, false).buffer().readUtf8()
        }
        assertEquals("expected 5 bytes but got 3", short.message)
        val sink = Buffer()
        // read asks for up to 100 bytes and finds 6 where 5 were expected; it fails, yet the first
        // 5 bytes still reach the sink.
        val long = assertThrows(IOException::class.java) {
            FixedLengthSource(Buffer().writeUtf8("hello!"), 5, false).read(sink, 100)
        }
        assertEquals("expected 5 bytes but got 6", long.message)
        assertEquals("hello", sink.readUtf8())
    }

    @Test
    fun readUtf8LineStripsLfAndCrLf() {
        // The first argument is the newline's index: 3 in 'ab\r\n' and 2 in 'cd\n'. Each line
        // comes back without CR or LF, and the terminators are consumed, so the buffer ends up
        // empty.
        val buffer = Buffer().writeUtf8("ab\r\ncd\n")
        assertEquals("ab", SourceUtil.readUtf8Line(3, buffer))
        assertEquals("cd", SourceUtil.readUtf8Line(2, buffer))
        assertEquals(0L, buffer.size)
    }

    @Test
    fun extendedTimestampIsReadInMilliseconds() {
        val times = List(3) { Ref.ObjectRef<Long?>() }
        // Flag byte 7 has its three low bits set and is followed by three little-endian 4-byte
        // values, 1, 2 and 3; together that is 13 bytes, the size passed below.
        val source = Buffer().writeByte(7).writeIntLe(1).writeIntLe(2).writeIntLe(3)
        ExtendedTimestampHandler(source, times[0], times[1], times[2]).invoke(0x5455, 13)
        // Seconds become milliseconds, so 1 becomes 1000.
        assertEquals(listOf(1000L, 2000L, 3000L), times.map { it.element })
        // With flag 7, a declared size of 9 is less than the 13 bytes the three times take.
        val short = ExtendedTimestampHandler(Buffer().writeByte(7), times[0], times[1], times[2])
        assertEquals("bad zip: extended timestamp extra too short",
            assertThrows(IOException::class.java) { short.invoke(0x5455, 9) }.message)
    }

    @Test
    fun zip64SizesReplaceTheMarkers() {
        val seen = Ref.BooleanRef()
        // All three values start at 0xffffffff, the 32-bit marker meaning the real value sits in
        // the zip64 extra.
        val refs = List(3) { Ref.LongRef().apply { element = 0xffffffffL } }
        // 1 shl 33 needs more than 32 bits, showing that a full 64-bit value is read.
        val source = Buffer().writeLongLe(1L shl 33).writeLongLe(5).writeLongLe(6)
        val handler = Zip64ExtraHandler(seen, 24, refs[0], source, refs[1], refs[2])
        // Header ID 1 is the zip64 extra; its 24 bytes hold three 8-byte values, one per marker.
        handler.invoke(1, 24)
        assertEquals(listOf(1L shl 33, 5L, 6L), refs.map { it.element })
        assertEquals("bad zip: zip64 extra repeated",
            assertThrows(IOException::class.java) { handler.invoke(1, 24) }.message)
        // The handler needs 24 bytes, but the extra declares only 16.
        val short = Zip64ExtraHandler(Ref.BooleanRef(), 24, refs[0], source, refs[1], refs[2])
        assertEquals("bad zip: zip64 extra too short",
            assertThrows(IOException::class.java) { short.invoke(1, 16) }.message)
    }

    @Test
    fun zip64KeepsTheHeaderValuesThatAreNoMarkers() {
        // Only the first value is a marker, so only 8 bytes are read and the other two keep 1234
        // and 5678.
        val refs = listOf(0xffffffffL, 1234L, 5678L).map { Ref.LongRef().apply { element = it } }
        Zip64ExtraHandler(Ref.BooleanRef(), 8, refs[0], Buffer().writeLongLe(1L shl 33), refs[1], refs[2]).invoke(1, 8)
        assertEquals(listOf(1L shl 33, 1234L, 5678L), refs.map { it.element })
    }
}
