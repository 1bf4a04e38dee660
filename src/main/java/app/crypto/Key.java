package app.crypto;

import bytes.KeyBytesHolder;

import params.KeyParameters;

public abstract class Key {
    public abstract KeyBytesHolder getOutputPrefix();

    public abstract Integer getIdRequirement();

    public abstract KeyParameters getParameters();
}
