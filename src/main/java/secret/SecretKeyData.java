/*
 * Wraps one object reference, fixed at construction by a final field.
 */
package secret;

/**
 * Holds key material; value is a bytes.KeyBytesHolder.
 */
public final class SecretKeyData {
    public final Object value;

    public SecretKeyData(Object value) {
        this.value = value;
    }
}
