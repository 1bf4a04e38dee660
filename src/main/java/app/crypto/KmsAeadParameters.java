/*
 * A KMS AEAD parameter type that adds no fields to the inherited variant.
 */
package app.crypto;

public final class KmsAeadParameters extends AeadParameters {
}
