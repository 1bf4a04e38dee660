package app.ecc;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

/**
 * Binary-field basis parameters in trinomial or pentanomial form, chosen by k2.
 */
public final class KParameters extends ASN1Object implements X9ObjectIdentifiers {
    public ASN1ObjectIdentifier fieldType;
    public ASN1Primitive parameters;

    public KParameters(int m, int k1, int k2, int k3) {
        fieldType = X9ObjectIdentifiers.characteristic_two_field;
        ASN1EncodableVector sequence = new ASN1EncodableVector();
        sequence.add(new ASN1Integer(m));
        // Zero k2 selects the trinomial form with one exponent, and k3 must then be zero too.
        if (k2 == 0) {
            if (k3 != 0) {
                throw new IllegalArgumentException("inconsistent k values");
            }
            sequence.add(X9ObjectIdentifiers.tpBasis);
            sequence.add(new ASN1Integer(k1));
        } else {
            // The pentanomial form needs k1 < k2 < k3, strictly.
            // For example (2, 3, 7) passes while (3, 3, 7) throws.
            if (k2 <= k1 || k3 <= k2) {
                throw new IllegalArgumentException("inconsistent k values");
            }
            sequence.add(X9ObjectIdentifiers.ppBasis);
            ASN1EncodableVector subSequence = new ASN1EncodableVector();
            subSequence.add(new ASN1Integer(k1));
            subSequence.add(new ASN1Integer(k2));
            subSequence.add(new ASN1Integer(k3));
            sequence.add(new DERSequence(subSequence));
        }
        parameters = new DERSequence(sequence);
    }

    /**
     * Leaves fieldType and parameters unset for the caller to fill before toASN1Primitive.
     */
    public KParameters() {
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector sequence = new ASN1EncodableVector();
        sequence.add(fieldType);
        sequence.add(parameters);
        return new DERSequence(sequence);
    }
}
