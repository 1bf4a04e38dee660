package app.oblatix.bridge;

import android.media.MediaScannerConnection;
import android.net.Uri;

import events.SaveCompletionNotifier;

/**
 * Once the media scanner has indexed the saved file, posts the save notification to the main thread.
 */
public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final String mimeType;
    public final OblatixFlutterPlugin host;
    public final String displayName;

    public MediaScanListener(String mimeType, OblatixFlutterPlugin host, String displayName) {
        this.mimeType = mimeType;
        this.host = host;
        this.displayName = displayName;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        // A null uri means the scanner did not index the file, so no save notification is posted.
        if (uri != null) {
            String mimeType = this.mimeType;
            // The video check uses the stored MIME type, not the path passed by the scanner: only
            // types starting with "video" count as video.
            boolean isVideo = mimeType.startsWith("video");
            OblatixFlutterPlugin host = this.host;
            host.mainHandler.post(new SaveCompletionNotifier(host, isVideo, this.displayName, uri, mimeType));
        }

    }
}
