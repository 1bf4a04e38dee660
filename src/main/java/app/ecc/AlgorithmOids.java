package app.ecc;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

public interface AlgorithmOids {
    ASN1ObjectIdentifier PRIME_FIELD = X9ObjectIdentifiers.prime_field;
    ASN1ObjectIdentifier BINARY_FIELD = X9ObjectIdentifiers.characteristic_two_field;
    ASN1ObjectIdentifier TRINOMIAL_BASIS = X9ObjectIdentifiers.tpBasis;
    ASN1ObjectIdentifier PENTANOMIAL_BASIS = X9ObjectIdentifiers.ppBasis;
}
