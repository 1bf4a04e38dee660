// Stand-in for ML Kit's bundled protobuf runtime (shrunk name c0_2): the generated message base class.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public abstract class c0_2 implements F_2 {
}
