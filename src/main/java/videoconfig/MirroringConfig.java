/*
 * Both flags start false, so a new config mirrors nothing.
 */
package videoconfig;

/** Horizontal and vertical mirroring of the displayed video. */
public final class MirroringConfig {
    public boolean horizontal;
    public boolean vertical;
}
