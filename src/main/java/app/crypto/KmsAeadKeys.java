/*
 * Sets up serialization for the KMS AEAD key type and maps its variants to and from Tink output
 * prefix types. The static block creates four handlers, each with its own IndexedFunction. Two are
 * keyed by Java class (PrefixedKey and KmsAeadParameters) and two by the KmsAeadKey type URL. The
 * two static methods convert variants in each direction and reject anything other than TINK and
 * RAW.
 */
package app.crypto;

import com.google.crypto.tink.internal.Util;
import com.google.crypto.tink.internal.f_2;
import com.google.crypto.tink.internal.h_2;
import com.google.crypto.tink.internal.w_2;
import com.google.crypto.tink.internal.y_2;
import com.google.crypto.tink.proto.OutputPrefixType;
import com.google.crypto.tink.util.Bytes;

import dispatch.IndexedFunction;

import java.security.GeneralSecurityException;

/**
 * Parsers, serializers and variant conversion for the KMS AEAD key type.
 */
public abstract class KmsAeadKeys {

    public static final y_2 keySerializer;

    public static final w_2 keyParser;

    public static final h_2 parametersSerializer;

    public static final f_2 parametersParser;

    static {
        // The key parser and the parameters parser both use this one type URL.
        Bytes typeUrl = Util.toBytesFromPrintableAscii("type.googleapis.com/google.crypto.tink.KmsAeadKey");
        keySerializer = new y_2(PrefixedKey.class, new IndexedFunction(14));
        keyParser = new w_2(typeUrl, new IndexedFunction(15));
        parametersSerializer = new h_2(KmsAeadParameters.class, new IndexedFunction(16));
        parametersParser = new f_2(typeUrl, new IndexedFunction(17));
    }

    /**
     * Only TINK and RAW map. Any other variant, null included, ends in GeneralSecurityException,
     * because equals is called on the constant rather than on the argument.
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

    public static Variant parseVariant(OutputPrefixType outputPrefixType) throws GeneralSecurityException {
        // A null outputPrefixType makes the switch throw NullPointerException before any case
        // runs. Other unmapped values throw GeneralSecurityException carrying their proto number.
        switch (outputPrefixType) {
            case TINK:
                return Variant.TINK;
            case RAW:
                return Variant.RAW;
            default:
                throw new GeneralSecurityException("Unable to parse OutputPrefixType: "
                      + outputPrefixType.getNumber());
        }
    }
}
