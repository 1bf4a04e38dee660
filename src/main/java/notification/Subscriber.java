package notification;

/**
 * Marker interface extending {@link org.reactivestreams.Subscriber}.
 */
public interface Subscriber extends org.reactivestreams.Subscriber {}
