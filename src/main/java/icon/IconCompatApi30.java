/*
 * Builds an adaptive icon from a content uri through the API 30 Icon factory.
 */
package icon;

import android.graphics.drawable.Icon;
import android.net.Uri;

final class IconCompatApi30 {
    static Icon createWithContentUri(Uri uri) {
        return Icon.createWithAdaptiveBitmapContentUri(uri);
    }
}
