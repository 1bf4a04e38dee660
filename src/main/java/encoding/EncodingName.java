/*
 * Immutable value wrapping a non-null name string; equality, hash code and text form all depend on
 * that name alone, so two instances with equal names are interchangeable as map keys.
 */
package encoding;

import text.IdFormatter;

public final class EncodingName {
    public final String name;

    /**
     * Null is rejected up front so equals and hashCode can dereference name without checks.
     */
    public EncodingName(String name) {
        if (name == null) {
            throw new NullPointerException("name is null");
        }
        this.name = name;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof EncodingName) && this.name.equals(((EncodingName) obj).name);
    }

    @Override
    public final int hashCode() {
        // XOR with a constant keeps equal names hashing equally, which is all equals requires.
        return this.name.hashCode() ^ 1000003;
    }

    @Override
    public final String toString() {
        return IdFormatter.join(new StringBuilder("Encoding{name=\""), this.name, "\"}");
    }
}
