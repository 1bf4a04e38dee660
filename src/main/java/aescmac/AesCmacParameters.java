/*
 * Describes an AES-CMAC PRF configuration by its key size in bytes alone. create admits only 16 or
 * 32 and throws for every other value, while the raw constructor stores anything. Equality,
 * hashing and the text form all derive from keySizeBytes.
 */
package aescmac;

import com.google.crypto.tink.Parameters;

import java.security.InvalidAlgorithmParameterException;
import java.util.Objects;

import text.IdFormatter;

public final class AesCmacParameters extends Parameters {
    public final int keySizeBytes;

    /**
     * This constructor does no check. Only create limits the size to 16 or 32 bytes.
     */
    public AesCmacParameters(int keySizeBytes) {
        this.keySizeBytes = keySizeBytes;
    }

    public static AesCmacParameters create(int keySizeBytes) throws InvalidAlgorithmParameterException {
        if (keySizeBytes == 16 || keySizeBytes == 32) {
            return new AesCmacParameters(keySizeBytes);
        }
        // The message reports bits, not bytes. For example, 24 bytes reports "Invalid key size
        // 192".
        throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 128-bit and 256-bit are supported", Integer.valueOf(keySizeBytes * 8)));
    }

    @Override
    public final boolean hasIdRequirement() {
        // Constant false: these parameters never call for an ID prefix on a key.
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        // Parameters are equal exactly when their key sizes match. hashCode uses only the key size
        // too, so the two agree.
        return (obj instanceof AesCmacParameters) && ((AesCmacParameters) obj).keySizeBytes == this.keySizeBytes;
    }

    @Override
    public final int hashCode() {
        // For example, two results of create(16) are distinct objects, yet they are equal and hash
        // alike.
        return Objects.hash(new Object[]{AesCmacParameters.class, Integer.valueOf(this.keySizeBytes)});
    }

    @Override
    public final String toString() {
        return IdFormatter.joinInt(new StringBuilder("AesCmac PRF Parameters ("), this.keySizeBytes, "-byte key)");
    }
}
