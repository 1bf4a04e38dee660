/*
 * A mutable holder that pairs a long offset with a long frame count.
 */
package media.output;

public final class QueuedSegment {
    public long offset;
    public long frameCount;
}
