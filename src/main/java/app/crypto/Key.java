/*
 * Abstract key exposing its output prefix, its parameters and a boxed, nullable Integer ID
 * requirement.
 */
package app.crypto;

import com.google.crypto.tink.util.Bytes;

import params.KeyParameters;

public abstract class Key {
    public abstract Bytes getOutputPrefix();

    public abstract Integer getIdRequirement();

    public abstract KeyParameters getParameters();
}
