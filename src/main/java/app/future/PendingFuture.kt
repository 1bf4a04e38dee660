package app.future

/**
 * A camera pipeline's pending future, held by app.player.CameraPreviewView and chained by
 * DispatchHandler's kind 1; nothing in the app creates one.
 */
class PendingFuture
