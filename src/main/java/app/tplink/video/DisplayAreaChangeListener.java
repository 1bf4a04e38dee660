package app.tplink.video;

/** Marker for a listener the render view takes. */
public interface DisplayAreaChangeListener {
}
