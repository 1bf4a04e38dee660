/*
 * Exercises three elliptic-curve helpers. KParameters must encode a characteristic-two field ID
 * exactly as Bouncy Castle's X9FieldID does. EcPointSequence encodes a point either as the stored
 * octets or as a sequence of fixed-width coordinates with an optional bit string. LazyValue builds
 * its curve parameters once and then returns the same object.
 */
package app.ecc

import org.bouncycastle.asn1.DERBitString
import org.bouncycastle.asn1.DEROctetString
import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.asn1.x9.ECNamedCurveTable
import org.bouncycastle.asn1.x9.X9ECParameters
import org.bouncycastle.asn1.x9.X9FieldID
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers
import org.bouncycastle.util.BigIntegers
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class EccTest {
    @Test
    fun fieldIdsEncodeLikeX9FieldId() {
        // Zero second and third k values must encode like X9FieldID's trinomial constructor, which
        // takes only m and k1.
        assertArrayEquals(X9FieldID(233, 74).getEncoded("DER"), KParameters(233, 74, 0, 0).getEncoded("DER"))
        assertArrayEquals(X9FieldID(163, 3, 6, 7).getEncoded("DER"), KParameters(163, 3, 6, 7).getEncoded("DER"))
        // Each triple is refused with the same message: (74, 0, 5) sets k3 with k2 zero, (3, 3, 7)
        // has k1 not below k2, and (3, 6, 6) has k2 not below k3.
        for (k in listOf(intArrayOf(74, 0, 5), intArrayOf(3, 3, 7), intArrayOf(3, 6, 6))) {
            val e = assertThrows(IllegalArgumentException::class.java) { KParameters(163, k[0], k[1], k[2]) }
            assertEquals("inconsistent k values", e.message)
        }
    }

    @Test
    fun pointsEncodeAsOctetsOrCoordinateSequence() {
        val g = ECNamedCurveTable.getByName("secp256r1").g
        val bytes = byteArrayOf(4, 1, 2)
        val octets = EcPointSequence(g, bytes)
        // Changing the caller's array afterwards must leave the encoding at 4 1 2.
        bytes[0] = 9
        assertEquals(DEROctetString(byteArrayOf(4, 1, 2)), octets.toASN1Primitive())

        val sequence = EcPointSequence()
        sequence.point = g
        sequence.fieldType = X9ObjectIdentifiers.prime_field
        sequence.encoded = byteArrayOf(7)
        // Each coordinate is padded to 32 bytes, the size of a 256-bit field element, so leading
        // zeros are kept.
        val x = DEROctetString(BigIntegers.asUnsignedByteArray(32, g.xCoord.toBigInteger()))
        val y = DEROctetString(BigIntegers.asUnsignedByteArray(32, g.yCoord.toBigInteger()))
        assertEquals(DERSequence(arrayOf(x, y, DERBitString(byteArrayOf(7)))), sequence.toASN1Primitive())
        // With no encoded bytes the bit string is left out, leaving only x and y.
        sequence.encoded = null
        assertEquals(DERSequence(arrayOf(x, y)), sequence.toASN1Primitive())
    }

    @Test
    fun lazyValueIsCreatedOnce() {
        var calls = 0
        val lazy = object : LazyValue() {
            override fun createValue(): X9ECParameters {
                calls++
                return ECNamedCurveTable.getByName("secp256r1")
            }
        }
        // Two reads return the same instance, and createValue ran once.
        assertSame(lazy.getValue(), lazy.getValue())
        assertEquals(1, calls)
    }
}
