/*
 * Runs IconCompatHelper both ways between IconCompat and the platform Icon under Robolectric. The
 * reading test builds platform icons and checks that the helper returns their resource id,
 * package, type and URI, and loads a bitmap icon as a BitmapDrawable. The converting test builds
 * IconCompat objects by setting mType, mObj1 and the int fields directly, then converts each to a
 * platform Icon. Each of types 1 to 6 must come back with the same type number. A type of -1
 * returns the wrapped Icon itself, the tint list and mode carry over, and an unknown type throws.
 */
package icon

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Icon
import android.net.Uri
import androidx.core.graphics.drawable.IconCompat
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IconCompatHelperTest {
    /**
     * A small 4 by 4 ARGB bitmap, enough to back the bitmap and adaptive-bitmap cases.
     */
    private val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)

    /**
     * Sets the type and first object directly, skipping IconCompat's factory methods, so each type
     * is built from exactly the fields the helper reads.
     */
    private fun compat(type: Int, obj: Any?) = IconCompat().apply { mType = type; mObj1 = obj }

    @Test
    fun readsPlatformIcons() {
        val resource = Icon.createWithResource("pkg", 42)
        assertEquals(42, IconCompatHelper.getResourceId(resource))
        assertEquals("pkg", IconCompatHelper.getResourcePackage(resource))
        assertEquals(Icon.TYPE_RESOURCE, IconCompatHelper.getImageType(resource))
        assertEquals(Uri.parse("content://a/b"), IconCompatHelper.getImageUri(Icon.createWithContentUri("content://a/b")))
        val drawable = IconCompatHelper.loadDrawableFromIcon(Icon.createWithBitmap(bitmap), RuntimeEnvironment.getApplication())
        assertTrue(drawable is BitmapDrawable)
    }

    @Test
    fun convertsEachTypeToAPlatformIcon() {
        // One icon per type 1 to 6: bitmap, resource (with mInt1 as the id), byte data (with mInt2
        // as its length, 3), URI, adaptive bitmap and adaptive URI.
        val icons = listOf(
            compat(1, bitmap),
            compat(2, "android:drawable/star").apply { mInt1 = android.R.drawable.star_on },
            compat(3, byteArrayOf(1, 2, 3)).apply { mInt2 = 3 },
            compat(4, "content://a/b"),
            compat(5, bitmap),
            compat(6, "content://a/c"),
        ).map { IconCompatHelper.toPlatformIcon(it, null) }
        assertEquals(listOf(1, 2, 3, 4, 5, 6), icons.map { it.type })
        // The resource package is the part of "android:drawable/star" before the colon, and the id
        // is taken from mInt1.
        assertEquals("android", icons[1].resPackage)
        assertEquals(android.R.drawable.star_on, icons[1].resId)
        assertEquals(listOf("content://a/b", "content://a/c"), listOf(icons[3], icons[5]).map { it.uri.toString() })

        val platform = Icon.createWithBitmap(bitmap)
        // For type -1, mObj1 is already a platform Icon, so the helper returns that same object
        // rather than a copy.
        assertSame(platform, IconCompatHelper.toPlatformIcon(compat(-1, platform), null))
        val tinted = compat(1, bitmap).apply {
            // The tint list's default color and the PorterDuff mode must reach the platform Icon,
            // with SCREEN turned into BlendMode.SCREEN.
            mTintList = ColorStateList.valueOf(7)
            mTintMode = PorterDuff.Mode.SCREEN
        }
        val icon = IconCompatHelper.toPlatformIcon(tinted, null)
        assertEquals(7, icon.tintList!!.defaultColor)
        assertEquals(BlendMode.SCREEN, icon.tintBlendMode)
        // Type 7 is outside the known types, so conversion throws IllegalArgumentException with
        // the message "Unknown type".
        assertEquals("Unknown type", assertThrows(IllegalArgumentException::class.java) {
            IconCompatHelper.toPlatformIcon(compat(7, null), null)
        }.message)
    }
}
