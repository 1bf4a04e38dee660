package app.ecc;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;

/**
 * Binary-field basis parameters in trinomial or pentanomial form, chosen by subPrimeQSize.
 */
public final class KParameters extends ASN1Object implements AlgorithmOids {
    public ASN1ObjectIdentifier algorithm;
    public ASN1Primitive parameters;

    public KParameters(int keySize, int primeQSize, int subPrimeQSize, int privateValueSize) {
        algorithm = AlgorithmOids.BINARY_FIELD;
        ASN1EncodableVector sequence = new ASN1EncodableVector();
        sequence.add(new ASN1Integer(keySize));
        // Zero subPrimeQSize selects the trinomial form with one exponent, and privateValueSize
        // must then be zero too.
        if (subPrimeQSize == 0) {
            if (privateValueSize != 0) {
                throw new IllegalArgumentException("inconsistent k values");
            }
            sequence.add(AlgorithmOids.TRINOMIAL_BASIS);
            sequence.add(new ASN1Integer(primeQSize));
        } else {
            // The pentanomial form needs primeQSize < subPrimeQSize < privateValueSize, strictly.
            // For example (2, 3, 7) passes while (3, 3, 7) throws.
            if (subPrimeQSize <= primeQSize || privateValueSize <= subPrimeQSize) {
                throw new IllegalArgumentException("inconsistent k values");
            }
            sequence.add(AlgorithmOids.PENTANOMIAL_BASIS);
            ASN1EncodableVector subSequence = new ASN1EncodableVector();
            subSequence.add(new ASN1Integer(primeQSize));
            subSequence.add(new ASN1Integer(subPrimeQSize));
            subSequence.add(new ASN1Integer(privateValueSize));
            sequence.add(new DERSequence(subSequence));
        }
        parameters = new DERSequence(sequence);
    }

    /**
     * Leaves algorithm and parameters unset for the caller to fill before toASN1Primitive.
     */
    public KParameters() {
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector sequence = new ASN1EncodableVector();
        sequence.add(algorithm);
        sequence.add(parameters);
        return new DERSequence(sequence);
    }
}
