package caltevia;

import bytes.KeyBytesHolder;

import common.Key;

import com.google.crypto.tink.Parameters;

import secret.SecretKeyData;

import java.security.GeneralSecurityException;

public final class CalteViaKey extends Key {
    public final SecretKeyData keyData;
    public final CalteViaParameters parameters;

    /**
     * This constructor does no size check. Use create to have the key length checked against the
     * parameters.
     */
    public CalteViaKey(CalteViaParameters parameters, SecretKeyData keyData) {
        this.parameters = parameters;
        this.keyData = keyData;
    }

    // The key material must have exactly the size the parameters ask for.
    public static CalteViaKey create(CalteViaParameters parameters, SecretKeyData keyData) throws GeneralSecurityException {
        // The cast requires keyData.value to be a KeyBytesHolder. Any other type fails with
        // ClassCastException, not GeneralSecurityException.
        if (parameters.keySizeBytes != ((KeyBytesHolder) keyData.value).data.length) {
            throw new GeneralSecurityException("Key size mismatch");
        }
        return new CalteViaKey(parameters, keyData);
    }

    @Override
    public final Integer getIdRequirement() {
        // Null means there is no ID requirement, which matches CalteViaParameters.hasIdRequirement
        // returning false.
        return null;
    }

    @Override
    public final Parameters getParameters() {
        return this.parameters;
    }
}
