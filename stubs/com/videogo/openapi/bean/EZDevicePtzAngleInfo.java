// Stand-in for the camera cloud SDK's PTZ angle bean (com.videogo.openapi.bean), sent with player message 122.
package com.videogo.openapi.bean;

public class EZDevicePtzAngleInfo {
    private final int horStartAng;
    private final int horEndAng;
    private final int horCurAng;
    private final int verStartAng;
    private final int verEndAng;
    private final int verCurAng;

    public EZDevicePtzAngleInfo(int horStartAng, int horEndAng, int horCurAng, int verStartAng, int verEndAng, int verCurAng) {
        this.horStartAng = horStartAng;
        this.horEndAng = horEndAng;
        this.horCurAng = horCurAng;
        this.verStartAng = verStartAng;
        this.verEndAng = verEndAng;
        this.verCurAng = verCurAng;
    }

    public int getHorStartAng() {
        return horStartAng;
    }

    public int getHorEndAng() {
        return horEndAng;
    }

    public int getHorCurAng() {
        return horCurAng;
    }

    public int getVerStartAng() {
        return verStartAng;
    }

    public int getVerEndAng() {
        return verEndAng;
    }

    public int getVerCurAng() {
        return verCurAng;
    }
}
