// Stand-in for Tink's internal KeySerializer (shrunk name w_2): holds the type URL and the serialise function.
package com.google.crypto.tink.internal;

import bytes.KeyBytesHolder;

import dispatch.IndexedFunction;

public final class w_2 {
    public final KeyBytesHolder typeUrl;
    public final IndexedFunction function;

    public w_2(KeyBytesHolder typeUrl, IndexedFunction function) {
        this.typeUrl = typeUrl;
        this.function = function;
    }
}
