// Stand-in for ML Kit's bundled protobuf runtime (shrunk name Z_2): a message with extensions in zza;
// k tells whether it is still mutable.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public abstract class Z_2 extends c0_2 {
    public U_2 zza = U_2.c;

    public boolean k() {
        return !zza.immutable;
    }
}
