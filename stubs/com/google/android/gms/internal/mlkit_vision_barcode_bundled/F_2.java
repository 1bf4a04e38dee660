// Stand-in for ML Kit's bundled protobuf runtime (shrunk name F_2): the message interface.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public interface F_2 {
}
