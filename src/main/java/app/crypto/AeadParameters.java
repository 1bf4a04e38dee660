/*
 * Common base of the AEAD key templates. variant is a public mutable field, and setting it is left
 * to subclasses.
 */
package app.crypto;

import params.KeyParameters;

public abstract class AeadParameters extends KeyParameters {
    public Variant variant;
}
