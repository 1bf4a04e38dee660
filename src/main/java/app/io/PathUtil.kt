/*
 * Builds and tidies okio paths byte by byte, treating both slash and backslash as directory
 * separators. resolve joins a base and a relative child with one separator and passes the bytes to
 * normalize, which reads any root, collapses the segments and returns a new Path. rootLength,
 * slash, separatorOf and toSeparator supply the root test and the separator choice along the way,
 * and the shared ByteString constants are compared by content.
 */
package app.io

import okio.Buffer
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8
import okio.Path
import okio.Path.Companion.toPath
import java.util.ArrayList

object PathUtil {
    // Length of the path's root ("/", "\", a "\\host" prefix or a drive like "C:\"), or -1 if it has none.
    fun rootLength(path: Path): Int {
        val bytes = path.toString().encodeUtf8()
        if (bytes.size == 0) {
            return -1
        } else if (bytes[0].toInt() == 47) {
            return 1
        } else if (bytes[0].toInt() == 92) {
            if (bytes.size <= 2 || bytes[1].toInt() != 92) {
                return 1
            } else {
                // For a \\host prefix the root runs to the next backslash after the two leading
                // ones, so \\host\share gives 6, and a bare \\host gives its whole length.
                val index = bytes.indexOf(BACKSLASH.toByteArray(), 2)
                return if (index == -1) bytes.size else index
            }
        } else if (bytes.size > 2
            && bytes[1].toInt() == 58
            && bytes[2].toInt() == 92
            && (97 <= bytes[0].toInt().toChar().code && bytes[0].toInt().toChar().code < 123
                    || 65 <= bytes[0].toInt().toChar().code && bytes[0].toInt().toChar().code < 91)
        ) {
            // A letter, a colon and a backslash give a three-byte root, while a drive with no
            // backslash after the colon falls through to -1.
            return 3
        } else {
            return -1
        }
    }

    fun resolve(base: Path, child: Path, normalize: Boolean): Path {
        // A child that has its own root or volume letter replaces the base instead of being
        // appended to it.
        if (rootLength(child) != -1) {
            return child
        } else if (child.volumeLetter != null) {
            return child
        } else {
            // The separator already used by base is preferred, then the one used by child, then
            // Path.DIRECTORY_SEPARATOR.
            var separator = slash(base)
            if (separator == null) {
                separator = slash(child)
                if (separator == null) {
                    separator = Path.DIRECTORY_SEPARATOR.toSeparator()
                }
            }
            // The buffer holds base, then one separator, then child. The separator is skipped when
            // base is empty so the result stays relative. With normalize set, base a/b and child
            // ../c give a/b/../c, which comes back as a/c.
            val buffer = Buffer()
            buffer.write(base.toString().encodeUtf8())
            if (buffer.size > 0L) {
                buffer.write(separator!!)
            }
            buffer.write(child.toString().encodeUtf8())
            return normalize(buffer, normalize)
        }
    }

    // The separator the path already contains, or null if it has none.
    fun slash(path: Path): ByteString? {
        val bytes = path.toString().encodeUtf8()
        // Slash is checked first, so a path that holds both separators reports SLASH.
        if (bytes.indexOf(SLASH) != -1) {
            return SLASH
        }
        val sameBytes = path.toString().encodeUtf8()
        if (sameBytes.indexOf(BACKSLASH) != -1) {
            return BACKSLASH
        }
        return null
    }

    fun normalize(buffer: Buffer, normalize: Boolean): Path {
        val result = Buffer()
        var separator: ByteString? = null
        var num = 0
        var rooted = false
        // Leading separators are consumed and counted, and the first one fixes the separator used
        // for the whole result.
        while (true) {
            if (!buffer.rangeEquals(0, SLASH)) {
                if (!buffer.rangeEquals(0, BACKSLASH)) {
                    break
                }
            }
            val readByte = buffer.readByte()
            if (separator == null) {
                separator = separatorOf(readByte)
            }
            ++num
        }
        var uncRoot = false
        // Two or more leading backslashes mark a UNC root and are written back as exactly two; any
        // other run of leading separators shrinks to one.
        if (num >= 2 && separator == BACKSLASH) {
            uncRoot = true
        }
        if (uncRoot) {
            result.write(separator!!)
            result.write(separator)
        } else if (num > 0) {
            result.write(separator!!)
        } else {
            val firstSeparator = buffer.indexOfElement(SLASH_BACKSLASH)
            if (separator == null) {
                separator = if (firstSeparator == -1L) Path.DIRECTORY_SEPARATOR.toSeparator()
                        else separatorOf(buffer[firstSeparator])
            }
            // With no leading separator, a letter and a colon start a drive prefix. Buffer.write
            // moves those bytes out of buffer: three (C:\) when the first separator sits right
            // after the colon, and two (C:) otherwise.
            if (separator == BACKSLASH && buffer.size >= 2L && buffer[1L].toInt() == 58) {
                val char = buffer[0L].toInt().toChar()
                if (97 <= char.code && char.code < 123 || 65 <= char.code && char.code < 91) {
                    if (firstSeparator == 2L) {
                        result.write(buffer, 3L)
                    } else {
                        result.write(buffer, 2L)
                    }
                }
            }
        }
        // Any root or drive prefix written so far makes the path rooted, which changes how .. is
        // handled below.
        if (result.size > 0L) {
            rooted = true
        }
        val objects = ArrayList<ByteString>()
        while (true) {
            if (buffer.exhausted()) {
                break
            }
            val index = buffer.indexOfElement(SLASH_BACKSLASH)
            val part = if (index == -1L) buffer.readByteString(buffer.size) else {
                val segment = buffer.readByteString(index)
                buffer.readByte()
                segment
            }
            // A .. at the root is dropped even when normalize is false. With normalize, .. removes
            // the previous segment unless that segment is the UNC host, so \\host\..\x becomes
            // \\host\x. An unrooted path keeps leading .. segments, as in ../../a.
            if (part == DOT_DOT) {
                if (rooted && objects.isEmpty()) {
                    continue
                }
                if (normalize && (rooted || !objects.isEmpty() && objects.last() != DOT_DOT)) {
                    if (uncRoot && objects.size == 1) {
                        continue
                    }
                    if (objects.isEmpty()) {
                        continue
                    }
                    objects.removeAt(objects.size - 1)
                } else {
                    objects.add(part)
                }
            } else {
                // Single dots and the empty segments left by doubled separators are always
                // discarded, so a//./b becomes a/b.
                if (part == DOT) {
                    continue
                }
                if (part == ByteString.EMPTY) {
                    continue
                }
                objects.add(part)
            }
        }
        for (i in objects.indices) {
            if (i > 0) {
                result.write(separator!!)
            }
            result.write(objects[i])
        }
        // A path that collapses to nothing, such as a/.., becomes the relative path '.'.
        if (result.size == 0L) {
            result.write(DOT)
        }
        return result.readUtf8().toPath()
    }

    val SLASH = "/".encodeUtf8()
    val BACKSLASH = "\\".encodeUtf8()
    val SLASH_BACKSLASH = "/\\".encodeUtf8()
    val DOT = ".".encodeUtf8()
    val DOT_DOT = "..".encodeUtf8()

    fun separatorOf(separator: Byte): ByteString {
        if (separator.toInt() == 47) {
            return SLASH
        } else if (separator.toInt() == 92) {
            return BACKSLASH
        } else {
            throw IllegalArgumentException("not a directory separator: $separator")
        }
    }

    fun String.toSeparator(): ByteString {
        return if (this == "/") {
            SLASH
        } else if (this == "\\") {
            BACKSLASH
        } else {
            throw IllegalArgumentException("not a directory separator: $this")
        }
    }
}
