package app.crypto;

import bytes.KeyBytesHolder;

import com.google.crypto.tink.internal.P_2;
import com.google.crypto.tink.internal.f_2;
import com.google.crypto.tink.internal.h_2;
import com.google.crypto.tink.internal.w_2;
import com.google.crypto.tink.internal.y_2;

import dispatch.IndexedFunction;

import proto.OutputPrefixType;

import java.security.GeneralSecurityException;

/**
 * Parsers, serializers and variant conversion for the KMS AEAD key type.
 */
public abstract class KmsAeadKeys {

    public static final y_2 keyParser;

    public static final w_2 keySerializer;

    public static final h_2 parametersParser;

    public static final f_2 parametersSerializer;

    static {
        // The key serializer and the parameters serializer both use this one type URL.
        KeyBytesHolder typeUrl = P_2.c("type.googleapis.com/google.crypto.tink.KmsAeadKey");
        keyParser = new y_2(PrefixedKey.class, new IndexedFunction(14));
        keySerializer = new w_2(typeUrl, new IndexedFunction(15));
        parametersParser = new h_2(KmsAeadParameters.class, new IndexedFunction(16));
        parametersSerializer = new f_2(typeUrl, new IndexedFunction(17));
    }

    /**
     * Only TINK and RAW map. Any other variant, including null, throws.
     */
    public static OutputPrefixType serializeVariant(Variant variant) throws GeneralSecurityException {
        if (Variant.TINK.equals(variant)) {
            return OutputPrefixType.TINK;
        } else if (Variant.RAW.equals(variant)) {
            return OutputPrefixType.RAW;
        } else {
            throw new GeneralSecurityException("Unable to serialize variant: " + variant);
        }
    }

    /**
     * Inverse of serializeVariant, and other prefix types are rejected. A null argument fails with
     * NullPointerException from the switch.
     */
    public static Variant parseVariant(OutputPrefixType outputPrefixType) throws GeneralSecurityException {
        switch (outputPrefixType) {
            case TINK:
                return Variant.TINK;
            case RAW:
                return Variant.RAW;
            default:
                throw new GeneralSecurityException("Unable to parse OutputPrefixType: "
                      + outputPrefixType.getValue());
        }
    }
}
