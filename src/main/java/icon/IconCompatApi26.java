/*
 * A static bridge to the platform's adaptive-bitmap Icon factory, which needs API 26 or later.
 */
package icon;

import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

final class IconCompatApi26 {
    static Icon createWithAdaptiveBitmap(Bitmap bitmap) {
        return Icon.createWithAdaptiveBitmap(bitmap);
    }
}
