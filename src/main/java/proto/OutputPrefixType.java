package proto;

public enum OutputPrefixType {
    UNKNOWN_PREFIX(0),
    TINK(1),
    LEGACY(2),
    RAW(3),
    CRUNCHY(4);

    private final int value;

    OutputPrefixType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
