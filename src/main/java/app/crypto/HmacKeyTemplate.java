/*
 * Stores the sizes and types of an AES-CTR plus HMAC template without validating any of them.
 * hashType reuses the Variant class for the hash, such as HMAC_HASH_TYPE. builder returns a fresh
 * ParametersBuilder.
 */
package app.crypto;

import builders.ParametersBuilder;

/**
 * AES-CTR with HMAC: keySizeBytes is the AES key, maxKeySizeBytes the HMAC key.
 */
public final class HmacKeyTemplate extends AeadParameters {
    public final int keySizeBytes;
    public final int maxKeySizeBytes;
    public final int tagSizeBytes;
    public final int ivSizeBytes;
    public final Variant hashType;

    /**
     * The argument order differs from the AES templates: the HMAC key size comes second and the IV
     * size fourth, so an argument list copied from AesCtrKeyTemplate would fill the wrong fields.
     */
    public HmacKeyTemplate(int keySizeBytes, int maxKeySizeBytes, int tagSizeBytes, int ivSizeBytes,
          Variant hashType, Variant variant) {
        this.keySizeBytes = keySizeBytes;
        this.maxKeySizeBytes = maxKeySizeBytes;
        this.tagSizeBytes = tagSizeBytes;
        this.ivSizeBytes = ivSizeBytes;
        this.hashType = hashType;
        this.variant = variant;
    }

    public static ParametersBuilder builder() {
        return new ParametersBuilder();
    }
}
