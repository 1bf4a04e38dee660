/*
 * Builds an X9ECParameters once through the subclass's createValue and caches it for later
 * getValue calls.
 */
package app.ecc;

import org.bouncycastle.asn1.x9.X9ECParameters;

public abstract class LazyValue {
    public X9ECParameters value;

    public abstract X9ECParameters createValue();

    /**
     * Synchronized so concurrent first calls create only once; a null result is not cached, so
     * createValue runs again next call.
     */
    public final synchronized X9ECParameters getValue() {
        if (this.value == null) {
            this.value = createValue();
        }
        return value;
    }
}
