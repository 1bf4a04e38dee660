package notification;

import functions.BaseSubscriber;

/**
 * Marker interface extending {@link BaseSubscriber}.
 */
public interface Subscriber extends BaseSubscriber {}
