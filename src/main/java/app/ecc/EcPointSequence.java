package app.ecc;

import math.ByteArrays;
import math.FieldElement;

import asn1.BitString;
import asn1.OctetString;
import asn1.Sequence;
import asn1.EncodableObject;
import asn1.ObjectId;
import asn1.PrimitiveValue;

import app.plugin.FlushCallback;
import curve.ECPoint;

/**
 * Encodes either a coordinate sequence (mode 0, no-arg constructor) or a ready octet string (mode
 * 1). The mode is fixed at construction.
 */
public final class EcPointSequence extends EncodableObject implements AlgorithmOids {
    public ECPoint keyPair;
    public Object encoded; // bytes for mode 0, octet string for mode 1
    public Object algorithm;
    public final int mode;

    public EcPointSequence() { this.mode = 0; }

    public EcPointSequence(ECPoint point, byte[] bytes) {
        this.mode = 1;
        keyPair = point;
        OctetString value = new OctetString(ByteArrays.copy(bytes));
        this.encoded = value;
    }

    @Override
    public PrimitiveValue toPrimitive() {
        switch (mode) {
            case 0: {
                ECPoint point = keyPair;
                FlushCallback sequence = new FlushCallback(23);
                // In mode 0, algorithm must be a non-null ObjectId and encoded must be null or a
                // byte array, or this throws. An unrecognized OID adds no coordinates.
                ObjectId oid = (ObjectId) algorithm;
                if (oid.equals(AlgorithmOids.PRIME_FIELD)) {
                    FieldElement x = point.x;
                    // Coordinate width is the field size rounded up to whole bytes, e.g. 163 bits
                    // gives (163 + 7) / 8 = 21.
                    int len = (x.getFieldSize() + 7) / 8;
                    byte[] bytes = x.toBigInteger().toByteArray();
                    // toByteArray gives minimal two's complement. A 256-bit value with the top bit
                    // set comes back as 33 bytes with a leading zero, and a small value as fewer
                    // bytes, so resize trims or pads to len.
                    bytes = resize(len, bytes);
                    sequence.add(new OctetString(bytes));
                    FieldElement y = point.y;
                    int len2 = (y.getFieldSize() + 7) / 8;
                    byte[] bytes2 = y.toBigInteger().toByteArray();
                    bytes2 = resize(len2, bytes2);
                    sequence.add(new OctetString(bytes2));
                } else if (oid.equals(AlgorithmOids.BINARY_FIELD)) {
                    FieldElement x = point.x;
                    int len = (x.getFieldSize() + 7) / 8;
                    byte[] bytes = x.toBigInteger().toByteArray();
                    bytes = resize(len, bytes);
                    sequence.add(new OctetString(bytes));
                    FieldElement y = point.y;
                    int len2 = (y.getFieldSize() + 7) / 8;
                    byte[] bytes2 = y.toBigInteger().toByteArray();
                    bytes2 = resize(len2, bytes2);
                    sequence.add(new OctetString(bytes2));
                }

                byte[] trailer = (byte[]) encoded;
                // The trailing bit string is optional; null leaves it out.
                if (trailer != null) {
                    sequence.add(new BitString(0, trailer));
                }

                return new Sequence(sequence, 0);
            }
            default:
                // Only the two-argument constructor stores an octet string in encoded.
                return (OctetString) encoded;
        }
    }

    // Fits a big-endian value to exactly length bytes, dropping or adding leading bytes.
    private static byte[] resize(int length, byte[] bytes) {
        // Trimming keeps the low-order bytes, which drops a leading sign byte. Equal length
        // returns the same array, not a new one.
        if (length < bytes.length) {
            byte[] resized = new byte[length];
            System.arraycopy(bytes, bytes.length - length, resized, 0, length);
            return resized;
        }
        if (length > bytes.length) {
            byte[] resized = new byte[length];
            // Pads with zeros on the left, e.g. 19 bytes fitted to 21 puts two zeros in front.
            System.arraycopy(bytes, 0, resized, length - bytes.length, bytes.length);
            return resized;
        }
        return bytes;
    }
}
