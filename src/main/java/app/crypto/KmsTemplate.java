/*
 * A KMS template holding a salt size and an output-prefix Variant. create is the checked path and
 * throws GeneralSecurityException outside the allowed range, while the constructor stores any
 * size. variant is never checked and may be null.
 */
package app.crypto;

import java.security.GeneralSecurityException;

public final class KmsTemplate extends AeadParameters {
    public final int saltSizeBytes;

    public KmsTemplate(int saltSizeBytes, Variant variant) {
        this.saltSizeBytes = saltSizeBytes;
        this.variant = variant;
    }

    // The salt is 8 to 12 bytes.
    public static KmsTemplate create(int saltSizeBytes, Variant variant) throws GeneralSecurityException {
        // Both ends are inclusive: 8 and 12 pass, while 7 or 13 throw before any object is built.
        if (saltSizeBytes < 8 || saltSizeBytes > 12) {
            throw new GeneralSecurityException("Salt size must be between 8 and 12 bytes");
        }
        return new KmsTemplate(saltSizeBytes, variant);
    }
}
