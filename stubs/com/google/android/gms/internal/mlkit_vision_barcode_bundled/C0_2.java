// Stand-in for ML Kit's bundled protobuf runtime (shrunk name C0_2): the marker for messages and builders
// that carry extensions.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public interface C0_2 {
}
