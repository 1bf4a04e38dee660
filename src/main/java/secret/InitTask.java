package secret;

/**
 * Holds key material; value is a bytes.KeyBytesHolder.
 */
public final class InitTask {
    public final Object value;

    public InitTask(Object value) {
        this.value = value;
    }
}
