/*
 * Carries one int id, fixed at construction because the field is final.
 */
package dispatch;

/**
 * Names a parse or serialise function by id; nothing calls it.
 */
public final class IndexedFunction {
    public final int id;

    public IndexedFunction(int id) {
        this.id = id;
    }
}
