/*
 * Abstract key: its Tink Parameters and a boxed id requirement that may be null.
 */
package common;

import com.google.crypto.tink.Parameters;

public abstract class Key {
    public abstract Integer getIdRequirement();

    public abstract Parameters getParameters();
}
