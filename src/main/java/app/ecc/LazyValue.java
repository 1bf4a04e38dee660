package app.ecc;

public abstract class LazyValue {
    public EcParameters value;

    public abstract EcParameters createValue();

    /**
     * Synchronized so concurrent callers create once. A null result is not kept, so the next call
     * runs createValue again.
     */
    public final synchronized EcParameters getValue() {
        if (this.value == null) {
            this.value = createValue();
        }
        return value;
    }
}
