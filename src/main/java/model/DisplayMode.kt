/*
 * Eleven modes take the consecutive raw values 0 to 10 in declaration order, and Invalid stands
 * outside that range as -1.
 */
package model

/** Video display mode of the renderer; the value is the raw mode the native side uses (TPRenderManager.changeDisplayParam). */
enum class DisplayMode(val value: Int) {
    Origin(0),
    Fisheye360D(1),
    Fisheye180D(2),
    FisheyeCylinder(3),
    FisheyeLongitude(4),
    FisheyeCalib(5),
    FisheyeWinPlaneTopQuad(6),
    FisheyeWinPlaneTop(7),
    FisheyeWinPlaneWall(8),
    FisheyeWinLatitude(9),
    OriginSplit(10),
    Invalid(-1);

    companion object
}
