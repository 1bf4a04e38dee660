/*
 * Only three distinct objects exist, named TINK, NO_PREFIX and SHA256; every other constant is an
 * alias of one of them. The private constructor stops any further instances from being made.
 */
package app.crypto;

/**
 * Output-prefix variant and hash type of the key templates. Constants are compared with ==, so the
 * names that mean the same variant are the same object (TINK_PREFIXED is TINK, RAW is NO_PREFIX).
 */
public final class Variant {
    public static final Variant TINK = new Variant("TINK");
    public static final Variant NO_PREFIX = new Variant("NO_PREFIX");
    public static final Variant RAW = NO_PREFIX;
    public static final Variant TINK_PREFIXED = TINK;
    public static final Variant KMS_VARIANT = TINK;
    public static final Variant KMS_SHARED_VARIANT = NO_PREFIX;
    public static final Variant AES_GCM_VARIANT = TINK;
    public static final Variant AES_CTR_VARIANT = TINK;
    public static final Variant HMAC_VARIANT = TINK;
    /**
     * A separate object, so it is never == to any prefix variant.
     */
    public static final Variant HMAC_HASH_TYPE = new Variant("SHA256");

    private final String name;

    private Variant(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Aliases print their target's name: for example, AES_GCM_VARIANT prints "TINK".
        return name;
    }
}
