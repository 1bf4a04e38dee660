/*
 * Contract for computing a byte array of a requested length from input bytes, which may fail with
 * a security exception.
 */
package aescmac;

import java.security.GeneralSecurityException;

public interface Prf {
    byte[] compute(int outputLength, byte[] input) throws GeneralSecurityException;
}
