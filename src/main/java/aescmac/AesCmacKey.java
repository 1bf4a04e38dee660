/*
 * Binds AES-CMAC parameters to secret key material for the Key API. create is the checked path: it
 * compares parameters.keySizeBytes with the byte length of the material's holder before building.
 * The public constructor pairs any parameters with any material. Both fields are public final, so
 * a key's parameters and material reference are never reassigned after construction.
 */
package aescmac;

import bytes.KeyBytesHolder;

import common.Key;

import com.google.crypto.tink.Parameters;

import secret.SecretKeyData;

import java.security.GeneralSecurityException;

public final class AesCmacKey extends Key {
    public final SecretKeyData keyData;
    public final AesCmacParameters parameters;

    /**
     * This constructor does no size check. Use create to have the key length checked against the
     * parameters.
     */
    public AesCmacKey(AesCmacParameters parameters, SecretKeyData keyData) {
        this.parameters = parameters;
        this.keyData = keyData;
    }

    // The key material must have exactly the size the parameters ask for.
    public static AesCmacKey create(AesCmacParameters parameters, SecretKeyData keyData) throws GeneralSecurityException {
        // The cast requires keyData.value to be a KeyBytesHolder. Any other type fails with
        // ClassCastException, not GeneralSecurityException.
        if (parameters.keySizeBytes != ((KeyBytesHolder) keyData.value).data.length) {
            // For example, 32-byte parameters paired with 16 bytes of material end here, and no
            // key is built.
            throw new GeneralSecurityException("Key size mismatch");
        }
        return new AesCmacKey(parameters, keyData);
    }

    @Override
    public final Integer getIdRequirement() {
        // Null means there is no ID requirement, which matches AesCmacParameters.hasIdRequirement
        // returning false.
        return null;
    }

    @Override
    public final Parameters getParameters() {
        // Returns the same AesCmacParameters object the key was built with, typed as the general
        // Parameters.
        return this.parameters;
    }
}
