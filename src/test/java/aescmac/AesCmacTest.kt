/*
 * Checks the AES-CMAC parameter and key types. Parameters accept only 16- or 32-byte keys, compare
 * and hash by size alone, and carry no ID requirement. create(16) must equal
 * AesCmacParameters(16). A key must hold exactly as many bytes as its parameters name.
 */
package aescmac

import bytes.KeyBytesHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import secret.SecretKeyData
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException

class AesCmacTest {
    @Test
    fun parametersFor16Or32Bytes() {
        val p16 = AesCmacParameters.create(16)
        assertEquals("AesCmac PRF Parameters (16-byte key)", p16.toString())
        assertEquals(p16, AesCmacParameters(16))
        assertEquals(p16.hashCode(), AesCmacParameters(16).hashCode())
        assertNotEquals(p16, AesCmacParameters.create(32))
        assertFalse(p16.hasIdRequirement())
        // 24 bytes is the unsupported middle size; the message gives it in bits, 24 × 8 = 192.
        val e = assertThrows(InvalidAlgorithmParameterException::class.java) { AesCmacParameters.create(24) }
        assertEquals("Invalid key size 192; only 128-bit and 256-bit are supported", e.message)
    }

    @Test
    fun keyMustMatchTheParameterSize() {
        val parameters = AesCmacParameters.create(32)
        // 32 key bytes match create(32), so this key is accepted.
        val key = AesCmacKey.create(parameters, SecretKeyData(KeyBytesHolder(ByteArray(32))))
        assertSame(parameters, key.getParameters())
        assertNull(key.getIdRequirement())
        val e = assertThrows(GeneralSecurityException::class.java) {
            // 16 bytes against 32-byte parameters is refused.
            AesCmacKey.create(parameters, SecretKeyData(KeyBytesHolder(ByteArray(16))))
        }
        assertEquals("Key size mismatch", e.message)
    }
}
