package app.crypto.keyinfo;

import asn1.ASN1Integer;
import asn1.ASN1Object;
import asn1.ASN1OctetString;
import asn1.ASN1Primitive;
import asn1.ASN1Sequence;
import asn1.ASN1Set;
import asn1.ASN1TaggedObject;
import asn1.BERSet;
import asn1.BERTaggedObject;
import asn1.DEROctetString;
import asn1.DLSet;

import x509.AlgorithmIdentifier;

import java.io.IOException;
import java.util.Enumeration;

/**
 * PKCS#8 PrivateKeyInfo: version 0, algorithm, key as an OCTET STRING and optional attributes
 * under tag [0].
 */
public final class PrivateKeyInfo extends ASN1Object {
    public ASN1OctetString privateKeyData;
    public AlgorithmIdentifier algorithm;
    public ASN1Set attributes;

    public PrivateKeyInfo(AlgorithmIdentifier algorithm, ASN1Object asn1Encodable) throws IOException {
        // The key object is DER-encoded and wrapped as octets, and no attributes are kept.
        this.privateKeyData = new DEROctetString(asn1Encodable.toASN1Primitive().getEncoded("DER"));
        this.algorithm = algorithm;
        this.attributes = null;
    }

    public PrivateKeyInfo() {
    }

    /**
     * Null gives null. Elements are read in fixed order, so fewer than three throw
     * NoSuchElementException, and only version 0 is accepted.
     */
    public static PrivateKeyInfo getInstance(ASN1Primitive asn1Primitive) {
        if (asn1Primitive != null) {
            ASN1Sequence asn1Sequence = ASN1Sequence.getInstance(asn1Primitive);
            PrivateKeyInfo info = new PrivateKeyInfo();
            Enumeration enumeration = asn1Sequence.getObjects();

            ASN1Set asn1Set;
            if (((ASN1Integer) enumeration.nextElement()).getValue().intValue() != 0) {
                throw new IllegalArgumentException("wrong version for private key info");
            } else {
                info.algorithm = AlgorithmIdentifier.getInstance(enumeration.nextElement());
                info.privateKeyData = ASN1OctetString.getInstance(enumeration.nextElement());
                if (enumeration.hasMoreElements()) {
                    ASN1TaggedObject asn1TaggedObject = (ASN1TaggedObject) enumeration.nextElement();
                    // An explicit tag makes its inner object the single member of the set. An
                    // implicit tag takes a set as is, or re-wraps a sequence's members. A BER tag
                    // yields a BERSet, otherwise a DLSet.
                    if (asn1TaggedObject.explicit) {
                        if (asn1TaggedObject instanceof BERTaggedObject) {
                            asn1Set = new BERSet(asn1TaggedObject.getObject());
                        } else {
                            DLSet dlSet = new DLSet(asn1TaggedObject.getObject());
                            dlSet.bodyLength = -1;
                            asn1Set = dlSet;
                        }
                    } else if (asn1TaggedObject.getObject() instanceof ASN1Set) {
                        asn1Set = (ASN1Set) asn1TaggedObject.getObject();
                    } else if (asn1TaggedObject.getObject() instanceof ASN1Sequence) {
                        ASN1Sequence asn1Sequence1 = (ASN1Sequence) asn1TaggedObject.getObject();
                        if (asn1TaggedObject instanceof BERTaggedObject) {
                            asn1Set = new BERSet(asn1Sequence1.toArray());
                        } else {
                            DLSet sequence = new DLSet(asn1Sequence1.toArray());
                            sequence.bodyLength = -1;
                            asn1Set = sequence;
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
        A.g_2 vector = new A.g_2(23);

        vector.z(new ASN1Integer(0L));
        vector.z(this.algorithm);
        vector.z(this.privateKeyData);
        // Attributes are written only when present, so a key parsed without them re-encodes with
        // three elements.
        if (this.attributes != null) {
            vector.z(new S4.W_2(false, 0, this.attributes, 0));
        }

        return new S4.T_2(vector, 0);
    }

    /**
     * Parses the inner key octets and throws IOException when they are malformed.
     */
    public final ASN1Primitive parsePrivateKey() throws IOException {
        return ASN1Primitive.fromByteArray(this.privateKeyData.getOctets());
    }
}
