/*
 * Type0, carrying value 0, is the only layout a shader can be built for.
 */
package videoconfig

/** Texture layout (rotation) a shader is built for. */
enum class ShaderLayout(val value: Int) {
    Type0(0)
}
