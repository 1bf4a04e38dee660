/*
 * Mutable builder: callers set the key size, the IV size or its default, the tag default and the
 * variant, then call buildGcm or buildCtr, which share one check and pass the same four values.
 */
package app.task;

import app.crypto.AesCtrKeyTemplate;
import app.crypto.AesGcmKeyTemplate;
import app.crypto.Variant;

import java.security.GeneralSecurityException;

/**
 * Builds the AES-GCM and AES-CTR templates. The defaults are a 12-byte IV and a 16-byte tag.
 */
public final class KeyBuilder {
    public Variant variant;
    private int keySizeBytes;
    private int ivSizeBytes;
    private int tagSizeBytes;

    public void keySizeBytes(int keySizeBytes) {
        this.keySizeBytes = keySizeBytes;
    }

    public void ivSizeBytes(int ivSizeBytes) {
        this.ivSizeBytes = ivSizeBytes;
    }

    public void useDefaultIvSize() {
        ivSizeBytes = 12;
    }

    /**
     * There is no setter for the tag size, so this call is the only way it stops being 0.
     */
    public void useDefaultTagSize() {
        tagSizeBytes = 16;
    }

    /**
     * Fields stay set after building, so one builder can yield both a GCM and a CTR template with
     * equal sizes.
     */
    public AesGcmKeyTemplate buildGcm() throws GeneralSecurityException {
        check();
        return new AesGcmKeyTemplate(keySizeBytes, ivSizeBytes, tagSizeBytes, variant);
    }

    public AesCtrKeyTemplate buildCtr() throws GeneralSecurityException {
        check();
        return new AesCtrKeyTemplate(keySizeBytes, ivSizeBytes, tagSizeBytes, variant);
    }

    private void check() throws GeneralSecurityException {
        // Zero means unset, so any size still at 0 throws; nothing is defaulted automatically.
        if (keySizeBytes == 0 || ivSizeBytes == 0 || tagSizeBytes == 0 || variant == null) {
            throw new GeneralSecurityException("Key size, IV size, tag size and variant must be set");
        }
    }
}
