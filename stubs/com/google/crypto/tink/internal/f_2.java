// Stand-in for Tink's internal ParametersParser (shrunk name f_2): holds the type URL and the parse function.
package com.google.crypto.tink.internal;

import com.google.crypto.tink.util.Bytes;

import dispatch.IndexedFunction;

public final class f_2 {
    public final Bytes typeUrl;
    public final IndexedFunction function;

    public f_2(Bytes typeUrl, IndexedFunction function) {
        this.typeUrl = typeUrl;
        this.function = function;
    }
}
