package app.io

import G1.h4_2
import P4.e
import P4.h_2
import P4.u_2
import java.util.ArrayList

object PathUtil {
    // Length of the path's root ("/", "\", a "\\host" prefix or a drive like "C:\"), or -1 if it has none.
    fun rootLength(path: u_2): Int {
        val bytes = path.a
        if (bytes.c() == 0) {
            return -1
        } else if (bytes.h(0).toInt() == 47) {
            return 1
        } else if (bytes.h(0).toInt() == 92) {
            // A single backslash, or a backslash not followed by a second one, is a one-byte root.
            // So is "\\" with nothing after it.
            if (bytes.c() <= 2 || bytes.h(1).toInt() != 92) {
                return 1
            } else {
                // A UNC root runs to the next backslash after "\\", so "\\host\share" gives 6.
                // With no further backslash the whole path is the root.
                val index = bytes.e(2, BACKSLASH.g())
                return if (index == -1) bytes.c() else index
            }
        } else if (bytes.c() > 2
            && bytes.h(1).toInt() == 58
            && bytes.h(2).toInt() == 92
            && (97 <= bytes.h(0).toInt().toChar().code && bytes.h(0).toInt().toChar().code < 123
                    || 65 <= bytes.h(0).toInt().toChar().code && bytes.h(0).toInt().toChar().code < 91)
        ) {
            return 3
        } else {
            return -1
        }
    }

    fun resolve(base: u_2, child: u_2, normalize: Boolean): u_2 {
        // A child that has its own root replaces base entirely.
        if (rootLength(child) != -1) {
            return child
        } else if (child.f() != null) {
            return child
        } else {
            // The separator already used by base is preferred, then the one used by child, then
            // u_2.b.
            var separator = slash(base)
            if (separator == null) {
                separator = slash(child)
                if (separator == null) {
                    separator = u_2.b.toSeparator()
                }
            }
            val buffer = e()
            buffer.F(base.a)
            // No separator is added after an empty base, so resolving against an empty base yields
            // just the child, normalized.
            if (buffer.b > 0L) {
                buffer.F(separator!!)
            }
            buffer.F(child.a)
            return normalize(buffer, normalize)
        }
    }

    // The separator the path already contains, or null if it has none.
    fun slash(path: u_2): h_2? {
        val bytes = path.a
        if (h_2.f(bytes, SLASH) != -1) {
            return SLASH
        }
        val sameBytes = path.a
        if (h_2.f(sameBytes, BACKSLASH) != -1) {
            return BACKSLASH
        }
        return null
    }

    fun normalize(buffer: e, normalize: Boolean): u_2 {
        val result = e()
        var separator: h_2? = null
        var num = 0
        var rooted = false
        while (true) {
            // Consumes the leading separators. The first one seen fixes the separator used for the
            // whole output.
            if (!buffer.d(SLASH)) {
                if (!buffer.d(BACKSLASH)) {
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
        // Two or more leading backslashes form a UNC root kept as "\\". Any other leading run
        // collapses to a single separator.
        if (num >= 2 && separator == BACKSLASH) {
            uncRoot = true
        }
        if (uncRoot) {
            result.F(separator!!)
            result.F(separator)
        } else if (num > 0) {
            result.F(separator!!)
        } else {
            // With no leading separator, a drive prefix is copied: "C:\" when its backslash is the
            // first separator, otherwise just "C:".
            val firstSeparator = buffer.r(SLASH_BACKSLASH)
            if (separator == null) {
                separator = if (firstSeparator == -1L) u_2.b.toSeparator()
                        else separatorOf(buffer.n(firstSeparator))
            }
            if (separator == BACKSLASH && buffer.b >= 2L && buffer.n(1L).toInt() == 58) {
                val char = buffer.n(0L).toInt().toChar()
                if (97 <= char.code && char.code < 123 || 65 <= char.code && char.code < 91) {
                    if (firstSeparator == 2L) {
                        result.l(3L, buffer)
                    } else {
                        result.l(2L, buffer)
                    }
                }
            }
        }
        // Anything already written is a root, and that changes how ".." is handled below.
        if (result.b > 0L) {
            rooted = true
        }
        val objects = ArrayList<h_2>()
        while (true) {
            if (buffer.k()) {
                break
            }
            val index = buffer.r(SLASH_BACKSLASH)
            val part = if (index == -1L) buffer.h(buffer.b) else {
                val segment = buffer.h(index)
                buffer.readByte()
                segment
            }
            if (part == DOT_DOT) {
                // ".." directly under a root is dropped, so "/../a" becomes "/a".
                if (rooted && objects.isEmpty()) {
                    continue
                }
                // Under normalize, ".." removes the previous segment unless that segment is itself
                // "..". Otherwise ".." is kept, so "../../a" survives.
                if (normalize && (rooted || !objects.isEmpty() && objects.last() != DOT_DOT)) {
                    // Under a UNC root the host segment is never removed. "\\host\..\x" becomes
                    // "\\host\x".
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
                if (part == DOT) {
                    continue
                }
                // Empty segments, such as those from doubled separators, are dropped like ".".
                if (part == h_2.d) {
                    continue
                }
                objects.add(part)
            }
        }
        for (i in objects.indices) {
            if (i > 0) {
                result.F(separator!!)
            }
            result.F(objects[i])
        }
        // An empty result becomes ".", so "a/.." normalizes to ".".
        if (result.b == 0L) {
            result.F(DOT)
        }
        return u_2(result.h(result.b))
    }

    val SLASH = h4_2.a("/")
    val BACKSLASH = h4_2.a("\\")
    val SLASH_BACKSLASH = h4_2.a("/\\")
    val DOT = h4_2.a(".")
    val DOT_DOT = h4_2.a("..")

    fun separatorOf(separator: Byte): h_2 {
        if (separator.toInt() == 47) {
            return SLASH
        } else if (separator.toInt() == 92) {
            return BACKSLASH
        } else {
            // Only '/' and '\' are accepted. Any other byte throws.
            throw IllegalArgumentException("not a directory separator: $separator")
        }
    }

    fun String.toSeparator(): h_2 {
        return if (this == "/") {
            SLASH
        } else if (this == "\\") {
            BACKSLASH
        } else {
            throw IllegalArgumentException("not a directory separator: $this")
        }
    }
}
