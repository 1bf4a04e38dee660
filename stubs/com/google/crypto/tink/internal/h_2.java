// Stand-in for Tink's internal ParametersSerializer (shrunk name h_2): holds the parameters class and the serialise function.
package com.google.crypto.tink.internal;

import dispatch.IndexedFunction;

public final class h_2 {
    public final Class<?> type;
    public final IndexedFunction function;

    public h_2(Class<?> type, IndexedFunction function) {
        this.type = type;
        this.function = function;
    }
}
