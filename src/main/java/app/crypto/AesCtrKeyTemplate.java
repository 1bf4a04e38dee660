/*
 * An AES-CTR AEAD template that keeps its key, IV and tag sizes and its output-prefix Variant
 * exactly as passed, with no range checks. builder hands out a new KeyBuilder on every call.
 */
package app.crypto;

import app.task.KeyBuilder;

public final class AesCtrKeyTemplate extends AeadParameters {
    public final int keySizeBytes;
    public final int ivSizeBytes;
    public final int tagSizeBytes;

    public AesCtrKeyTemplate(int keySizeBytes, int ivSizeBytes, int tagSizeBytes, Variant variant) {
        this.keySizeBytes = keySizeBytes;
        this.ivSizeBytes = ivSizeBytes;
        this.tagSizeBytes = tagSizeBytes;
        this.variant = variant;
    }

    public static KeyBuilder builder() {
        return new KeyBuilder();
    }
}
