/*
 * Encodes an elliptic-curve point as an ASN.1 value in one of two modes, fixed when the object is
 * built. The no-argument constructor gives mode 0: the caller then sets point, fieldType and, if
 * wanted, a byte array in encoded. toASN1Primitive then writes a DER SEQUENCE of the X and Y
 * coordinates as fixed-width OCTET STRINGs, followed by an optional BIT STRING. The two-argument
 * constructor gives mode 1, where the encoding is just the OCTET STRING built from the bytes given
 * there. All fields are public and are read only when toASN1Primitive runs.
 */
package app.ecc;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.Arrays;

public final class EcPointSequence extends ASN1Object implements X9ObjectIdentifiers {
    public ECPoint point;
    public Object encoded; // bytes for mode 0, octet string for mode 1
    public Object fieldType;
    public final int mode;

    /**
     * Leaves point, encoded and fieldType null, so all three must be set before encoding.
     */
    public EcPointSequence() { this.mode = 0; }

    /**
     * The bytes are cloned, so later changes to the caller's array do not alter the encoding;
     * point is kept but mode 1 never reads it.
     */
    public EcPointSequence(ECPoint point, byte[] bytes) {
        this.mode = 1;
        this.point = point;
        this.encoded = new DEROctetString(Arrays.clone(bytes));
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        switch (mode) {
            case 0: {
                ASN1EncodableVector sequence = new ASN1EncodableVector();
                // In mode 0, fieldType must be a non-null ObjectId and encoded must be null or a
                // byte array, or this throws. An unrecognized OID adds no coordinates.
                ASN1ObjectIdentifier oid = (ASN1ObjectIdentifier) fieldType;
                // Both branches run the same steps; the OID only decides whether the two
                // coordinates are written at all.
                if (oid.equals(X9ObjectIdentifiers.prime_field)) {
                    ECFieldElement x = point.getXCoord();
                    // Rounds the field size in bits up to whole bytes, for example 256 bits gives
                    // (256+7)/8 = 32 and 233 bits gives 30.
                    int len = (x.getFieldSize() + 7) / 8;
                    byte[] bytes = x.toBigInteger().toByteArray();
                    // toByteArray may add a leading zero sign byte, giving 33 bytes for a 256-bit
                    // value with its top bit set, or return fewer bytes for a small value; resize
                    // fixes it to len.
                    bytes = resize(len, bytes);
                    sequence.add(new DEROctetString(bytes));
                    ECFieldElement y = point.getYCoord();
                    int len2 = (y.getFieldSize() + 7) / 8;
                    byte[] bytes2 = y.toBigInteger().toByteArray();
                    bytes2 = resize(len2, bytes2);
                    sequence.add(new DEROctetString(bytes2));
                } else if (oid.equals(X9ObjectIdentifiers.characteristic_two_field)) {
                    ECFieldElement x = point.getXCoord();
                    int len = (x.getFieldSize() + 7) / 8;
                    byte[] bytes = x.toBigInteger().toByteArray();
                    bytes = resize(len, bytes);
                    sequence.add(new DEROctetString(bytes));
                    ECFieldElement y = point.getYCoord();
                    int len2 = (y.getFieldSize() + 7) / 8;
                    byte[] bytes2 = y.toBigInteger().toByteArray();
                    bytes2 = resize(len2, bytes2);
                    sequence.add(new DEROctetString(bytes2));
                }

                byte[] trailer = (byte[]) encoded;
                if (trailer != null) {
                    // The 0 marks no unused pad bits in the last byte.
                    sequence.add(new DERBitString(trailer, 0));
                }

                return new DERSequence(sequence);
            }
            // Any mode other than 0 lands here, and the constructors set only 0 or 1.
            default:
                return (DEROctetString) encoded;
        }
    }

    // Fits a big-endian value to exactly length bytes, dropping or adding leading bytes.
    private static byte[] resize(int length, byte[] bytes) {
        // Keeps the low-order bytes, for example 33 bytes cut to 32 drops bytes[0].
        if (length < bytes.length) {
            byte[] resized = new byte[length];
            System.arraycopy(bytes, bytes.length - length, resized, 0, length);
            return resized;
        }
        // Pads with leading zeros, for example 30 bytes placed at offsets 2 to 31 of a 32-byte
        // array.
        if (length > bytes.length) {
            byte[] resized = new byte[length];
            System.arraycopy(bytes, 0, resized, length - bytes.length, bytes.length);
            return resized;
        }
        // Same length returns the input array itself, not a copy.
        return bytes;
    }
}
