// Stand-in for ML Kit's bundled protobuf runtime (shrunk name U_2): the extension field set. c is the
// shared empty set, clone gives a mutable copy and d makes the set immutable.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class U_2 {
    public static final U_2 c = new U_2();
    public boolean immutable;

    @Override
    public U_2 clone() {
        return new U_2();
    }

    public void d() {
        immutable = true;
    }
}
