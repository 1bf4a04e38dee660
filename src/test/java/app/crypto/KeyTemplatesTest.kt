/*
 * Pins the fields of every KeyTemplates member by joining them into one space-separated string.
 * The GCM templates use 12-byte IVs, the raw ones 16-byte IVs, the HMAC ones SHA256, and the three
 * KMS templates differ in salt size and variant. A change in any field alters its string and fails
 * the whole list.
 */
package app.crypto

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class KeyTemplatesTest {
    @Test
    fun theTenTemplatesHaveTheirSizesAndVariants() {
        val gcm = listOf(KeyTemplates.key128Template, KeyTemplates.key256Template)
        assertEquals(listOf("16 12 16 TINK", "32 12 16 TINK"),
            gcm.map { "${it.keySizeBytes} ${it.ivSizeBytes} ${it.tagSizeBytes} ${it.variant}" })
        val ctr = listOf(KeyTemplates.key128RawTemplate, KeyTemplates.key256RawTemplate)
        assertEquals(listOf("16 16 16 TINK", "32 16 16 TINK"),
            ctr.map { "${it.keySizeBytes} ${it.ivSizeBytes} ${it.tagSizeBytes} ${it.variant}" })
        val hmac = listOf(KeyTemplates.hmacKey128Template, KeyTemplates.hmacKey256Template)
        assertEquals(listOf("16 32 16 16 SHA256 TINK", "32 32 32 16 SHA256 TINK"), hmac.map {
            "${it.keySizeBytes} ${it.maxKeySizeBytes} ${it.tagSizeBytes} ${it.ivSizeBytes} ${it.hashType} ${it.variant}"
        })
        val kms = listOf(KeyTemplates.kmsTemplate12, KeyTemplates.kmsTemplate12Alt, KeyTemplates.kmsTemplate8)
        assertEquals(listOf("12 TINK", "12 NO_PREFIX", "8 NO_PREFIX"), kms.map { "${it.saltSizeBytes} ${it.variant}" })
        // The alias must be the very same instance as kmsTemplate8, not just an equal one.
        assertSame(KeyTemplates.kmsTemplate8, KeyTemplates.kmsTemplateAlias)
    }
}
