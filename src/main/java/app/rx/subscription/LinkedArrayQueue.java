/*
 * Grows by linking new nodes and never copies; nothing is ever removed, and walking from head
 * reaches every value in insertion order.
 */
package app.rx.subscription;

/**
 * Append-only list in linked nodes: each node holds four values, and index 4 links the next node.
 * head is the first node.
 */
public final class LinkedArrayQueue {
    public final Object[] head = new Object[5];
    private Object[] tail = head;
    private int offset;

    // The argument is not a capacity: a node always holds four values.
    public LinkedArrayQueue(int kind) {
    }

    public void add(Object value) {
        // Example: the fifth add sees offset 4, links a new node from the old tail, and stores its
        // value at slot 0 of that node.
        if (offset == 4) {
            Object[] next = new Object[5];
            tail[4] = next;
            tail = next;
            offset = 0;
        }
        tail[offset++] = value;
    }
}
