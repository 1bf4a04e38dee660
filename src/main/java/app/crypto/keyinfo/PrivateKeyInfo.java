/*
 * Models a private-key record as an ASN.1 sequence of version, algorithm identifier, key octets
 * and an optional attribute set, and converts it in both directions. The encoding constructor
 * DER-encodes a key object into the octet field. getInstance rebuilds an instance from a parsed
 * sequence, and toASN1Primitive writes the fields back out in the same order. parsePrivateKey
 * turns the stored octets back into an ASN.1 object, undoing the constructor's encoding.
 */
package app.crypto.keyinfo;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.BERSet;
import org.bouncycastle.asn1.BERTaggedObject;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DLSet;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

import java.io.IOException;
import java.util.Enumeration;

public final class PrivateKeyInfo extends ASN1Object {
    /**
     * Holds the DER encoding of the key, not the key object itself; parsePrivateKey decodes it.
     */
    public ASN1OctetString privateKeyData;
    public AlgorithmIdentifier algorithm;
    public ASN1Set attributes;

    /**
     * Attributes start as null, so toASN1Primitive omits the optional tagged element for instances
     * built here.
     */
    public PrivateKeyInfo(AlgorithmIdentifier algorithm, ASN1Object asn1Encodable) throws IOException {
        this.privateKeyData = new DEROctetString(asn1Encodable.toASN1Primitive().getEncoded("DER"));
        this.algorithm = algorithm;
        this.attributes = null;
    }

    /**
     * Leaves every field null; getInstance uses it and then fills the fields from the parsed
     * sequence.
     */
    public PrivateKeyInfo() {
    }

    /**
     * Returns null for null input. Elements are read by position: first an integer, then the
     * algorithm, then the octets, and only one optional tagged element after them.
     */
    public static PrivateKeyInfo getInstance(ASN1Primitive asn1Primitive) {
        if (asn1Primitive != null) {
            ASN1Sequence asn1Sequence = ASN1Sequence.getInstance(asn1Primitive);
            PrivateKeyInfo info = new PrivateKeyInfo();
            Enumeration enumeration = asn1Sequence.getObjects();

            ASN1Set asn1Set;
            // Only version 0 is accepted; a first element that is not an integer fails the cast
            // instead.
            if (((ASN1Integer) enumeration.nextElement()).getValue().intValue() != 0) {
                throw new IllegalArgumentException("wrong version for private key info");
            } else {
                info.algorithm = AlgorithmIdentifier.getInstance(enumeration.nextElement());
                info.privateKeyData = ASN1OctetString.getInstance(enumeration.nextElement());
                if (enumeration.hasMoreElements()) {
                    ASN1TaggedObject asn1TaggedObject = (ASN1TaggedObject) enumeration.nextElement();
                    // An explicit tag wraps the set's content as one object, so it becomes a
                    // one-element set, in BER or definite-length form to match the tag's class.
                    if (asn1TaggedObject.isExplicit()) {
                        if (asn1TaggedObject instanceof BERTaggedObject) {
                            asn1Set = new BERSet(asn1TaggedObject.getBaseObject());
                        } else {
                            asn1Set = new DLSet(asn1TaggedObject.getBaseObject());
                        }
                    } else if (asn1TaggedObject.getBaseObject() instanceof ASN1Set) {
                        asn1Set = (ASN1Set) asn1TaggedObject.getBaseObject();
                    } else if (asn1TaggedObject.getBaseObject() instanceof ASN1Sequence) {
                        ASN1Sequence taggedSequence = (ASN1Sequence) asn1TaggedObject.getBaseObject();
                        if (asn1TaggedObject instanceof BERTaggedObject) {
                            asn1Set = new BERSet(taggedSequence.toArray());
                        } else {
                            asn1Set = new DLSet(taggedSequence.toArray());
                        }
                    } else {
                        throw new IllegalArgumentException("unknown object in getInstance: " + asn1TaggedObject.getClass().getName());
                    }

                    info.attributes = asn1Set;
                }

                return info;
            }
        } else {
            return null;
        }
    }

    @Override // ASN1Object
    public final ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();

        // The version is always written as 0, the only value getInstance accepts.
        vector.add(new ASN1Integer(0L));
        vector.add(this.algorithm);
        vector.add(this.privateKeyData);
        if (this.attributes != null) {
            // Written with implicit tag 0 (false selects implicit), which getInstance reads
            // through its implicit-set branch.
            vector.add(new DERTaggedObject(false, 0, this.attributes));
        }

        return new DERSequence(vector);
    }

    public final ASN1Primitive parsePrivateKey() throws IOException {
        return ASN1Primitive.fromByteArray(this.privateKeyData.getOctets());
    }
}
