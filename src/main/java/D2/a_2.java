package D2;

/**
 * Append-only list in linked nodes: each node holds four values, and index 4 links the next node.
 * b is the head node.
 */
public final class a_2 {
    public final Object[] b = new Object[5];
    private Object[] tail = b;
    private int offset;

    // The argument is not a capacity: a node always holds four values.
    public a_2(int kind) {
    }

    public void a(Object value) {
        if (offset == 4) {
            Object[] next = new Object[5];
            tail[4] = next;
            tail = next;
            offset = 0;
        }
        tail[offset++] = value;
    }
}
