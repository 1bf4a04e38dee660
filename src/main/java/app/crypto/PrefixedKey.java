/*
 * Holds AEAD parameters together with the output prefix and the optional key ID requirement that
 * the key reports through the Key accessors. The static create method is the checked path: it
 * derives the prefix from the parameters' variant and requires an ID exactly when a prefix is
 * needed. The public constructor stores its arguments without any checks.
 */
package app.crypto;

import com.google.crypto.tink.internal.OutputPrefixUtil;
import com.google.crypto.tink.util.Bytes;

import params.KeyParameters;

import java.security.GeneralSecurityException;

public final class PrefixedKey extends Key {

    /**
     * Builds a key whose output prefix follows the variant of the given parameters.
     */
    public static PrefixedKey create(AeadParameters parameters, Integer idRequirement)
          throws GeneralSecurityException {
        Bytes prefix;
        // The variant is compared by reference, so only these two constants are accepted. For
        // example, TINK_PREFIXED with idRequirement 5 yields the Tink prefix for ID 5, while
        // NO_PREFIX with 5 is rejected.
        if (parameters.variant == Variant.NO_PREFIX) {
            if (idRequirement != null) {
                throw new GeneralSecurityException(
                      "For given Variant NO_PREFIX the value of idRequirement must be null");
            }
            prefix = OutputPrefixUtil.EMPTY_PREFIX;
        } else if (parameters.variant == Variant.TINK_PREFIXED) {
            if (idRequirement == null) {
                throw new GeneralSecurityException(
                      "For given Variant TINK the value of idRequirement must be non-null");
            }
            prefix = OutputPrefixUtil.getTinkOutputPrefix(idRequirement);
        } else {
            throw new GeneralSecurityException("Unknown Variant: " + parameters.variant);
        }
        return new PrefixedKey(parameters, prefix, idRequirement);
    }

    public final AeadParameters parameters;
    public final Bytes prefix;
    /**
     * Null means the key has no ID requirement; create allows null only for NO_PREFIX.
     */
    public final Integer idRequirement;

    public PrefixedKey(
          AeadParameters parameters, Bytes prefix, Integer idRequirement) {
        this.parameters = parameters;
        this.prefix = prefix;
        this.idRequirement = idRequirement;
    }

    @Override
    public Bytes getOutputPrefix() {
        return prefix;
    }

    @Override
    public Integer getIdRequirement() {
        return idRequirement;
    }

    @Override
    public KeyParameters getParameters() {
        return parameters;
    }
}
