// Stand-in for Tink's internal KeySerializer (shrunk name y_2): holds the key class and the serialise function.
package com.google.crypto.tink.internal;

import dispatch.IndexedFunction;

public final class y_2 {
    public final Class<?> type;
    public final IndexedFunction function;

    public y_2(Class<?> type, IndexedFunction function) {
        this.type = type;
        this.function = function;
    }
}
