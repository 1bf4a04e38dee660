/*
 * Tests how Variant maps to Tink's OutputPrefixType and back, and how PrefixedKey builds its
 * output prefix from the variant and the ID requirement. Only TINK and RAW map in both directions,
 * and any other value raises GeneralSecurityException with a message naming it. A NO_PREFIX key
 * has an empty prefix and no ID. A TINK key needs an ID and gets a five-byte prefix.
 */
package app.crypto

import com.google.crypto.tink.proto.OutputPrefixType
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import java.security.GeneralSecurityException

class KmsAeadKeysTest {
    @Test
    fun variantsMapToOutputPrefixTypesAndBack() {
        assertEquals(OutputPrefixType.TINK, KmsAeadKeys.serializeVariant(Variant.TINK))
        assertEquals(OutputPrefixType.RAW, KmsAeadKeys.serializeVariant(Variant.RAW))
        assertSame(Variant.TINK, KmsAeadKeys.parseVariant(OutputPrefixType.TINK))
        assertSame(Variant.RAW, KmsAeadKeys.parseVariant(OutputPrefixType.RAW))
        val e = assertThrows(GeneralSecurityException::class.java) { KmsAeadKeys.serializeVariant(Variant.HMAC_HASH_TYPE) }
        // The message quotes the variant's text, which for HMAC_HASH_TYPE reads SHA256.
        assertEquals("Unable to serialize variant: SHA256", e.message)
        val p = assertThrows(GeneralSecurityException::class.java) { KmsAeadKeys.parseVariant(OutputPrefixType.LEGACY) }
        // LEGACY is reported by its protobuf number, 2, not by its name.
        assertEquals("Unable to parse OutputPrefixType: 2", p.message)
        assertArrayEquals("type.googleapis.com/google.crypto.tink.KmsAeadKey".toByteArray(), KmsAeadKeys.keyParser.typeUrl.toByteArray())
    }

    @Test
    fun prefixedKeyPrefixFollowsTheVariant() {
        val raw = PrefixedKey.create(KmsTemplate(8, Variant.NO_PREFIX), null)
        assertEquals(0, raw.outputPrefix.size())
        assertNull(raw.idRequirement)
        val tinkParameters = KmsTemplate(12, Variant.TINK)
        val tink = PrefixedKey.create(tinkParameters, 0x01020304)
        // Worked example: ID 0x01020304 yields a leading byte 1 followed by the ID in big-endian
        // order, 1 2 3 4.
        assertArrayEquals(byteArrayOf(1, 1, 2, 3, 4), tink.outputPrefix.toByteArray())
        assertEquals(0x01020304, tink.idRequirement)
        assertSame(tinkParameters, tink.parameters)
        // Each case breaks one rule: an ID given with NO_PREFIX, no ID given with TINK, and a
        // variant PrefixedKey does not handle.
        val errors = listOf(
            { PrefixedKey.create(KmsTemplate(8, Variant.NO_PREFIX), 7) },
            { PrefixedKey.create(tinkParameters, null) },
            { PrefixedKey.create(KmsTemplate(8, Variant.HMAC_HASH_TYPE), null) },
        ).map { assertThrows(GeneralSecurityException::class.java) { it() }.message }
        assertEquals(listOf(
            "For given Variant NO_PREFIX the value of idRequirement must be null",
            "For given Variant TINK the value of idRequirement must be non-null",
            "Unknown Variant: SHA256"), errors)
    }
}
