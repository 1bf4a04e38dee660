package caltevia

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

class CalteViaTest {
    @Test
    fun parametersFor16Or32Bytes() {
        val p16 = CalteViaParameters.create(16)
        assertEquals("CalteVia PRF Parameters (16-byte key)", p16.toString())
        assertEquals(p16, CalteViaParameters(16))
        assertEquals(p16.hashCode(), CalteViaParameters(16).hashCode())
        assertNotEquals(p16, CalteViaParameters.create(32))
        assertFalse(p16.hasIdRequirement())
        val e = assertThrows(InvalidAlgorithmParameterException::class.java) { CalteViaParameters.create(24) }
        assertEquals("Invalid key size 192; only 128-bit and 256-bit are supported", e.message)
    }

    @Test
    fun keyMustMatchTheParameterSize() {
        val parameters = CalteViaParameters.create(32)
        val key = CalteViaKey.create(parameters, SecretKeyData(KeyBytesHolder(ByteArray(32))))
        assertSame(parameters, key.getParameters())
        assertNull(key.getIdRequirement())
        val e = assertThrows(GeneralSecurityException::class.java) {
            CalteViaKey.create(parameters, SecretKeyData(KeyBytesHolder(ByteArray(16))))
        }
        assertEquals("Key size mismatch", e.message)
    }
}
