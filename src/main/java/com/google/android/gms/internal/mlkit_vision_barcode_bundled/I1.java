/*
 * Extends Y with a kind fixed at construction: kind 0 changes what g, d and e do, and any other
 * kind defers to Y unchanged.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class I1 extends Y implements C0_2 {
    // Selects which behaviour of the merged class applies.
    public final int kind;

    public I1(int variant, c0_2 message) {
        super(message);
        kind = variant;
    }

    @Override
    public void g() {
        switch (kind) {
            case 0:
                super.g();
                // Give this builder its own copy of a non-shared field set.
                Z_2 message = (Z_2) this.b;
                if (message.zza != U_2.c) {
                    message.zza = message.zza.clone();
                }
                return;
            default:
                super.g();
                return;
        }
    }

    public Z_2 buildImmutable() {
        // When b reports false from k(), b itself is returned and neither zza.d() nor super.d()
        // runs; otherwise zza.d() is applied first and super.d() supplies the result.
        if (!((Z_2) this.b).k()) {
            return (Z_2) this.b;
        }
        ((Z_2) this.b).zza.d();
        return (Z_2) super.d();
    }

    @Override
    public c0_2 d() {
        switch (kind) {
            case 0:
                return buildImmutable();
            default:
                return super.d();
        }
    }

    @Override
    public F_2 e() {
        switch (kind) {
            case 0:
                // Kind 0 routes e() through the same buildImmutable as d().
                return buildImmutable();
            default:
                return super.e();
        }
    }
}
