/*
 * Stores one int kind, fixed at construction.
 */
package tasks;

/** A kind marker kept by DisplayView for its slots. */
public final class SelectorTask {
    public final int kind;

    public SelectorTask(int kind) {
        this.kind = kind;
    }
}
