// Stand-in for AndroidX core's IconCompat (served only as an AAR, with these members package-private):
// the fields, the default tint mode, getUri and the legacy-icon helper that icon.IconCompatHelper uses.
package androidx.core.graphics.drawable;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;

public class IconCompat {
    public static final PorterDuff.Mode DEFAULT_TINT_MODE = PorterDuff.Mode.SRC_IN;

    // -1 wraps a platform Icon; 1 bitmap, 2 resource, 3 data, 4 URI, 5 adaptive bitmap, 6 adaptive URI
    public int mType = -1;
    public Object mObj1;
    public int mInt1;
    public int mInt2;
    public String mString1;
    public ColorStateList mTintList;
    public PorterDuff.Mode mTintMode = DEFAULT_TINT_MODE;

    /**
     * For the URI types mObj1 holds the URI string.
     */
    public Uri getUri() {
        // A wrapped platform Icon (-1) throws here, unlike AndroidX, which on API 23 and up asks
        // that Icon for its URI.
        if (mType != 4 && mType != 6) {
            throw new IllegalStateException("called getUri() on " + this);
        }
        return Uri.parse((String) mObj1);
    }

    /**
     * The middle two thirds of an adaptive bitmap, the part a legacy launcher shows. No shadow is drawn.
     */
    public static Bitmap createLegacyIconFromAdaptiveIcon(Bitmap adaptiveIconBitmap, boolean addShadow) {
        // A plain square crop here, where AndroidX masks the icon to a circle.
        int size = (int) (0.6666667f * Math.min(adaptiveIconBitmap.getWidth(), adaptiveIconBitmap.getHeight()));
        return Bitmap.createBitmap(adaptiveIconBitmap, (adaptiveIconBitmap.getWidth() - size) / 2,
                (adaptiveIconBitmap.getHeight() - size) / 2, size, size);
    }
}
