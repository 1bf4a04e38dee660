/*
 * Each method casts its untyped argument to the platform Icon and calls one API 28 getter; an
 * argument that is not an Icon throws ClassCastException.
 */
package icon;

import android.graphics.drawable.Icon;
import android.net.Uri;

final class IconCompatApi28 {
    static int getResourceId(Object icon) {
        return ((Icon) icon).getResId();
    }

    static String getResourcePackage(Object icon) {
        return ((Icon) icon).getResPackage();
    }

    static int getImageType(Object icon) {
        return ((Icon) icon).getType();
    }

    static Uri getImageUri(Object icon) {
        return ((Icon) icon).getUri();
    }
}
