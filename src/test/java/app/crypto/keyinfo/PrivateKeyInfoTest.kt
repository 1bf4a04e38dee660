/*
 * Checks that this PrivateKeyInfo encodes the same DER as Bouncy Castle's PKCS#8 PrivateKeyInfo.
 * Parsing that DER must bring back the key and any attributes, and re-encoding must give the same
 * bytes. getInstance(null) yields null. A sequence whose version is not zero is rejected.
 */
package app.crypto.keyinfo

import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.ASN1Primitive
import org.bouncycastle.asn1.DERNull
import org.bouncycastle.asn1.DEROctetString
import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.asn1.DERSet
import org.bouncycastle.asn1.pkcs.Attribute
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers
import org.bouncycastle.asn1.x509.AlgorithmIdentifier
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class PrivateKeyInfoTest {
    private val algorithm = AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE)
    private val key = ASN1Integer(12345)

    @Test
    fun wrapsAsPkcs8AndParsesBack() {
        val der = PrivateKeyInfo(algorithm, key).toASN1Primitive().getEncoded("DER")
        // Bouncy Castle's class gives the reference encoding for the same algorithm and key.
        assertArrayEquals(org.bouncycastle.asn1.pkcs.PrivateKeyInfo(algorithm, key).getEncoded("DER"), der)
        val parsed = PrivateKeyInfo.getInstance(ASN1Primitive.fromByteArray(der))
        assertEquals(key, parsed.parsePrivateKey())
        assertNull(parsed.attributes)
        // Parse then encode must reproduce the original bytes exactly.
        assertArrayEquals(der, parsed.toASN1Primitive().getEncoded("DER"))
        assertNull(PrivateKeyInfo.getInstance(null))
    }

    @Test
    fun attributesReadBackAndOnlyVersionZeroIsAccepted() {
        val attributes = DERSet(Attribute(PKCSObjectIdentifiers.pkcs_9_at_friendlyName, DERSet(ASN1Integer(1))))
        // The input DER comes from Bouncy Castle, so parsing is tested on an encoding this class
        // did not write.
        val der = org.bouncycastle.asn1.pkcs.PrivateKeyInfo(algorithm, key, attributes).getEncoded("DER")
        val parsed = PrivateKeyInfo.getInstance(ASN1Primitive.fromByteArray(der))
        assertEquals(attributes, parsed.attributes)
        assertArrayEquals(der, parsed.toASN1Primitive().getEncoded("DER"))
        // The body is well formed and only the version is 1, so the version check alone can reject
        // it.
        val v1 = DERSequence(arrayOf(ASN1Integer(1), algorithm, DEROctetString(key)))
        val e = assertThrows(IllegalArgumentException::class.java) { PrivateKeyInfo.getInstance(v1) }
        assertEquals("wrong version for private key info", e.message)
    }
}
