/*
 * Both fields are public, final and fixed in the constructor; renderManager is untyped, so a
 * reader must cast it to the type its kind expects.
 */
package app.plugin;

/**
 * Merged kind class. Kind 25 holds the render manager that audio players report finished flushes
 * and stops to.
 */
public final class FlushCallback {
    public final int kind;
    public final Object renderManager;

    public FlushCallback(int kind, Object renderManager) {
        this.kind = kind;
        this.renderManager = renderManager;
    }
}
