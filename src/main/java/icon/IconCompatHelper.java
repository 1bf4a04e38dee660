/*
 * Reads details from icons and turns AndroidX IconCompat values into platform Icon objects. The
 * four getters share one pattern. On API 28 and above they delegate to IconCompatApi28. Below that
 * they call getResId, getResPackage, getType or getUri on the object's runtime class by
 * reflection, and log and return a fallback when the call fails. toPlatformIcon switches on the
 * IconCompat type code, reads the fields that type stores, and then copies the tint settings onto
 * the result. Only type 6 reads from a ContentResolver or a file.
 */
package icon;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class IconCompatHelper {
    /**
     * Below API 28, a missing, inaccessible or throwing getResId is logged and gives 0.
     */
    public static int getResourceId(Object icon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return IconCompatApi28.getResourceId(icon);
        }
        try {
            Method getResId = icon.getClass().getMethod("getResId", new Class[0]);
            return (int) getResId.invoke(icon, new Object[0]);
        } catch (IllegalAccessException e) {
            Log.e("IconCompat", "Unable to get icon resource", e);
            return 0;
        } catch (InvocationTargetException e) {
            Log.e("IconCompat", "Unable to get icon resource", e);
            return 0;
        } catch (NoSuchMethodException e) {
            Log.e("IconCompat", "Unable to get icon resource", e);
            return 0;
        }
    }

    /**
     * Below API 28, any reflective failure is logged and gives null instead of a package name.
     */
    public static String getResourcePackage(Object icon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return IconCompatApi28.getResourcePackage(icon);
        }
        try {
            Method getResPackage = icon.getClass().getMethod("getResPackage", new Class[0]);
            return (String) getResPackage.invoke(icon, new Object[0]);
        } catch (IllegalAccessException e) {
            Log.e("IconCompat", "Unable to get icon package", e);
            return null;
        } catch (InvocationTargetException e) {
            Log.e("IconCompat", "Unable to get icon package", e);
            return null;
        } catch (NoSuchMethodException e) {
            Log.e("IconCompat", "Unable to get icon package", e);
            return null;
        }
    }

    /**
     * Returns -1 when reflection fails, and logs the icon itself to help tell which object lacked
     * getType.
     */
    public static int getImageType(Object icon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return IconCompatApi28.getImageType(icon);
        }
        try {
            Method getType = icon.getClass().getMethod("getType", new Class[0]);
            return (int) getType.invoke(icon, new Object[0]);
        } catch (IllegalAccessException e) {
            Log.e("IconCompat", "Unable to get icon type " + icon, e);
            return -1;
        } catch (InvocationTargetException e) {
            Log.e("IconCompat", "Unable to get icon type " + icon, e);
            return -1;
        } catch (NoSuchMethodException e) {
            Log.e("IconCompat", "Unable to get icon type " + icon, e);
            return -1;
        }
    }

    /**
     * Below API 28, a failed reflective getUri call is logged and gives null.
     */
    public static Uri getImageUri(Object icon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return IconCompatApi28.getImageUri(icon);
        }
        try {
            Method getUri = icon.getClass().getMethod("getUri", new Class[0]);
            return (Uri) getUri.invoke(icon, new Object[0]);
        } catch (IllegalAccessException e) {
            Log.e("IconCompat", "Unable to get icon uri", e);
            return null;
        } catch (InvocationTargetException e) {
            Log.e("IconCompat", "Unable to get icon uri", e);
            return null;
        } catch (NoSuchMethodException e) {
            Log.e("IconCompat", "Unable to get icon uri", e);
            return null;
        }
    }

    /**
     * Passes straight through to the platform Icon.loadDrawable with the given context.
     */
    public static Drawable loadDrawableFromIcon(Icon icon, Context context) {
        return icon.loadDrawable(context);
    }

    /**
     * Each case reads mObj1, mInt1, mInt2 or mString1 in the form its type stores them. Any other
     * type code throws IllegalArgumentException.
     */
    public static Icon toPlatformIcon(IconCompat icon, Context context) {
        Icon platformIcon ;
        switch (icon.mType) {
            case -1: { // already wraps a platform Icon; returned without tint
                return (Icon) icon.mObj1;
            }
            case 6: { // adaptive bitmap loaded from a URI
                // From API 30 the platform builds the icon from the content URI itself, so no
                // stream is opened here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    platformIcon = IconCompatApi30.createWithContentUri(icon.getUri());
                }  else {
                    // Below API 30 the image has to be read here, and that needs a ContentResolver
                    // from the context.
                    if (context == null) {
                        throw new IllegalArgumentException(
                                "Context is required to resolve the file uri of the icon: "
                                        + icon.getUri());
                    }
                    InputStream is = null;
                    Uri uri = icon.getUri();
                    String scheme = uri.getScheme();
                    // Content and file schemes go through the ContentResolver. A failure there is
                    // only logged and leaves the stream null.
                    if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                            || ContentResolver.SCHEME_FILE.equals(scheme)) {
                        try {
                            is = context.getContentResolver().openInputStream(uri);
                        } catch (Exception e) {
                            Log.w("IconCompat", "Unable to load image from URI: " + uri, e);
                        }
                    } else {
                        // Any other scheme treats mObj1 as a plain file path.
                        try {
                            is = new FileInputStream(new File((String) icon.mObj1));
                        } catch (FileNotFoundException e) {
                            Log.w("IconCompat", "Unable to load image from path: " + uri, e);
                        }
                    }
                    // Both open paths end up here when they fail, so an unreadable image throws
                    // instead of giving an empty icon.
                    if (is == null) {
                        throw new IllegalStateException("Cannot load adaptive icon from uri: "
                                + icon.getUri());
                    }
                    // The stream is closed right after decoding, and an error on close is ignored
                    // because the bitmap has already been read.
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                    // Adaptive bitmaps exist from API 26. On earlier versions the bitmap is first
                    // turned into a legacy icon.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        platformIcon = IconCompatApi26.createWithAdaptiveBitmap(bitmap);
                    } else {
                        platformIcon = Icon.createWithBitmap(IconCompat.createLegacyIconFromAdaptiveIcon(bitmap, false));
                    }
                }
                break;
            }
            case 5: { // adaptive bitmap
                // Uses the same API 26 split as type 6, with the bitmap held directly in mObj1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    platformIcon = IconCompatApi26.createWithAdaptiveBitmap((Bitmap) icon.mObj1);
                } else {
                    platformIcon = Icon.createWithBitmap(
                            IconCompat.createLegacyIconFromAdaptiveIcon((Bitmap) icon.mObj1, false));
                }
                break;
            }
            case 3: { // raw image data
                // mInt1 and mInt2 are passed as the offset and length into the byte array.
                platformIcon = Icon.createWithData((byte[]) icon.mObj1, icon.mInt1, icon.mInt2);
                break;
            }
            case 4: { // content URI
                // For this type mObj1 holds the URI as a String.
                platformIcon = Icon.createWithContentUri((String) icon.mObj1);
                break;
            }
            case 2: { // resource
                final String resPackage;
                if (icon.mType == -1) {
                    resPackage = IconCompatHelper.getResourcePackage(icon.mObj1);
                } else if (icon.mType == 2) {
                    String tempPackage = icon.mString1;
                    // A non-empty mString1 wins as the package name.
                    if (tempPackage != null && !TextUtils.isEmpty(tempPackage)) {
                        resPackage = icon.mString1;
                    } else {
                        // Takes the text before the first colon of the resource name, so
                        // "pkg:drawable/icon" gives "pkg". A name with no colon is used whole.
                        resPackage = ((String) icon.mObj1).split(":", -1)[0];
                    }
                } else {
                    throw new IllegalStateException("called getResPackage() on " + icon);
                }
                // mInt1 holds the resource id inside that package.
                platformIcon = Icon.createWithResource(resPackage, icon.mInt1);
                break;
            }
            case 1: { // bitmap
                platformIcon = Icon.createWithBitmap((Bitmap) icon.mObj1);
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown type");
        }

        // A null tint list leaves the new icon's tint as it is.
        if (icon.mTintList != null) {
            platformIcon.setTintList(icon.mTintList);
        }
        // The tint mode is copied only when it differs from IconCompat.DEFAULT_TINT_MODE.
        if (icon.mTintMode != IconCompat.DEFAULT_TINT_MODE) {
            platformIcon.setTintMode(icon.mTintMode);
        }
        return platformIcon;
    }
}
