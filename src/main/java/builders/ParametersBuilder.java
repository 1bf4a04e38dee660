/*
 * Mutable builder: callers set four sizes plus variant and hashType, both typed Variant, then
 * build checks all six and passes them to HmacKeyTemplate.
 */
package builders;

import app.crypto.HmacKeyTemplate;
import app.crypto.Variant;

import java.security.GeneralSecurityException;

/**
 * Builds the AES-CTR-HMAC templates.
 */
public final class ParametersBuilder {
    public Variant variant;
    public Variant hashType;
    private int keySizeBytes;
    private int maxKeySizeBytes;
    private int tagSizeBytes;
    private int ivSizeBytes;

    public void keySizeBytes(int keySizeBytes) {
        this.keySizeBytes = keySizeBytes;
    }

    public void maxKeySizeBytes(int maxKeySizeBytes) {
        this.maxKeySizeBytes = maxKeySizeBytes;
    }

    public void tagSizeBytes(int tagSizeBytes) {
        this.tagSizeBytes = tagSizeBytes;
    }

    public void ivSizeBytes(int ivSizeBytes) {
        this.ivSizeBytes = ivSizeBytes;
    }

    public HmacKeyTemplate build() throws GeneralSecurityException {
        // Zero counts as unset, so any size left at 0 throws, as does a null variant or hashType;
        // no default is filled in.
        if (keySizeBytes == 0 || maxKeySizeBytes == 0 || tagSizeBytes == 0 || ivSizeBytes == 0
              || variant == null || hashType == null) {
            throw new GeneralSecurityException("Key sizes, tag size, IV size, variant and hash type must be set");
        }
        // The argument order follows the template constructor: the IV size comes before hashType,
        // and variant comes last.
        return new HmacKeyTemplate(keySizeBytes, maxKeySizeBytes, tagSizeBytes, ivSizeBytes, hashType, variant);
    }
}
