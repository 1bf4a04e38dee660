// Stand-in for Tink's internal ParametersSerializer (shrunk name f_2): holds the type URL and the serialise function.
package com.google.crypto.tink.internal;

import bytes.KeyBytesHolder;

import dispatch.IndexedFunction;

public final class f_2 {
    public final KeyBytesHolder typeUrl;
    public final IndexedFunction function;

    public f_2(KeyBytesHolder typeUrl, IndexedFunction function) {
        this.typeUrl = typeUrl;
        this.function = function;
    }
}
