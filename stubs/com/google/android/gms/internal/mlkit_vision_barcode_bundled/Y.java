// Stand-in for ML Kit's bundled protobuf runtime (shrunk name Y): the message builder over the message in b.
// g is the copy-on-write hook, d builds the message, e builds it as the message interface.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public abstract class Y {
    public c0_2 b;

    public Y(c0_2 message) {
        b = message;
    }

    /**
     * Does nothing and copies nothing, unlike protobuf's builder, which first copies an immutable
     * message.
     */
    public void g() {
    }

    public c0_2 d() {
        return b;
    }

    public F_2 e() {
        return d();
    }
}
