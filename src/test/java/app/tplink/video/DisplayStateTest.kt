/*
 * Checks that DisplayState, when it draws a frame with dewarping on, builds its shader option with
 * the dewarp parameter whose size matches the frame's aspect ratio, and rebuilds the option when
 * the frame size changes. Two Robolectric shadows replace the native calls. DewarpParameter hands
 * out handles and answers width and height from the shared sizes map. ShaderOption records the
 * dewarp handle passed to nativeSetOption. Every parameter must be registered through parameter()
 * before a draw, because the size lookups throw on a handle that has no entry.
 */
package app.tplink.video

import com.jaltatia.render.frame.TPAVFrame
import com.jaltatia.render.video.JNIDewarpParameter
import com.jaltatia.render.video.JNIShaderBuildOption
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The render thread's draw of a frame: the dewarp parameter the shader is built with. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DisplayStateTest.DewarpParameter::class, DisplayStateTest.ShaderOption::class])
class DisplayStateTest {
    /** A native dewarp parameter with the frame size it was made for. */
    @Implements(value = JNIDewarpParameter::class, isInAndroidSdk = false)
    class DewarpParameter {
        @Implementation
        protected fun nativeConstruct(): Long = nextHandle++

        @Implementation
        protected fun nativeGetWidthPre(handle: Long): Int = sizes[handle]!!.first

        @Implementation
        protected fun nativeGetHeightPre(handle: Long): Int = sizes[handle]!!.second
    }

    /** Keeps the dewarp handle of the last shader option built. */
    @Implements(value = JNIShaderBuildOption::class, isInAndroidSdk = false)
    class ShaderOption {
        @Implementation
        protected fun nativeSetOption(handle: Long, mirrorHorizontal: Boolean, mirrorVertical: Boolean, hazeRemoval: Boolean, dewarping: Boolean,
                                      dewarp: Long, displayMode: Int, rotateType: Int, privacy: Boolean) {
            // Only the dewarp handle is kept, and each build overwrites it, so assertions always
            // see the most recent shader build.
            lastDewarp = dewarp
        }
    }

    /**
     * This state is shared by both shadows and the tests. lastDewarp stays 0 until some shader
     * option is built.
     */
    companion object {
        var nextHandle = 1L
        val sizes = HashMap<Long, Pair<Int, Int>>()
        var lastDewarp = 0L
    }

    /**
     * The shadow assigns the handle during construction, so the size can be stored under it right
     * after.
     */
    private fun parameter(width: Int, height: Int) = JNIDewarpParameter().also { sizes[it.nativeHandle] = width to height }

    private fun DisplayState.draw(width: Int, height: Int) =
        renderFrame(TPAVFrame().apply { this.width = width; this.height = height }, true)

    /**
     * Builds a 640x360 view with dewarping on, offering the given parameters in the order passed.
     */
    private fun dewarping(vararg params: JNIDewarpParameter) = DisplayState().apply {
        viewWidth = 640; viewHeight = 360; dewarping = true; dewarpParams = arrayOf(*params)
    }

    @Test
    fun dewarpParameterMatchesTheFrameAspectRatio() {
        val square = parameter(1000, 1000)
        val wide = parameter(1280, 720)
        // 1920x1080 and 1280x720 are both 16:9, while 1000x1000 is 1:1. The wide parameter must
        // therefore win even though it comes second.
        dewarping(square, wide).draw(1920, 1080)
        assertEquals(wide.nativeHandle, lastDewarp)
    }

    @Test
    fun resolutionChangeRebuildsTheDewarpShader() {
        val fourThree = parameter(640, 480)
        val wide = parameter(1280, 720)
        val state = dewarping(fourThree, wide)
        state.draw(1920, 1080)
        assertEquals(wide.nativeHandle, lastDewarp)
        // A 640x480 frame is 4:3. The shader must be rebuilt with the 4:3 parameter instead of
        // keeping the earlier one.
        state.draw(640, 480)
        assertEquals(fourThree.nativeHandle, lastDewarp)
    }
}
