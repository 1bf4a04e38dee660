/*
 * Keeps the array as passed, with no copy, so later changes to it show through data.
 */
package bytes;

public final class KeyBytesHolder {
    public final byte[] data;

    public KeyBytesHolder(byte[] data) {
        this.data = data;
    }
}
