package app.ecc;

import asn1.Sequence;
import asn1.IntegerValue;
import asn1.EncodableObject;
import asn1.ObjectId;
import asn1.PrimitiveValue;

import app.plugin.FlushCallback;

/**
 * Binary-field basis parameters in trinomial or pentanomial form, chosen by subPrimeQSize.
 */
public final class KParameters extends EncodableObject implements AlgorithmOids {
    public ObjectId algorithm;
    public PrimitiveValue parameters;

    public KParameters(int keySize, int primeQSize, int subPrimeQSize, int privateValueSize) {
        algorithm = AlgorithmOids.BINARY_FIELD;
        FlushCallback sequence = new FlushCallback(23);
        sequence.add(new IntegerValue(keySize));
        // Zero subPrimeQSize selects the trinomial form with one exponent, and privateValueSize
        // must then be zero too.
        if (subPrimeQSize == 0) {
            if (privateValueSize != 0) {
                throw new IllegalArgumentException("inconsistent k values");
            }
            sequence.add(AlgorithmOids.TRINOMIAL_BASIS);
            sequence.add(new IntegerValue(primeQSize));
        } else {
            // The pentanomial form needs primeQSize < subPrimeQSize < privateValueSize, strictly.
            // For example (2, 3, 7) passes while (3, 3, 7) throws.
            if (subPrimeQSize <= primeQSize || privateValueSize <= subPrimeQSize) {
                throw new IllegalArgumentException("inconsistent k values");
            }
            sequence.add(AlgorithmOids.PENTANOMIAL_BASIS);
            FlushCallback subSequence = new FlushCallback(23);
            subSequence.add(new IntegerValue(primeQSize));
            subSequence.add(new IntegerValue(subPrimeQSize));
            subSequence.add(new IntegerValue(privateValueSize));
            sequence.add(new Sequence(subSequence, 0));
        }
        parameters = new Sequence(sequence, 0);
    }

    /**
     * Leaves algorithm and parameters unset for the caller to fill before toPrimitive.
     */
    public KParameters() {
    }

    @Override
    public PrimitiveValue toPrimitive() {
        FlushCallback sequence = new FlushCallback(23);
        sequence.add(algorithm);
        sequence.add(parameters);
        return new Sequence(sequence, 0);
    }
}
