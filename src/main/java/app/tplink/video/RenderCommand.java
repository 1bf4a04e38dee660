/*
 * One render-thread request: its type picks the action, and the other fields carry surface data.
 */
package app.tplink.video;

import android.graphics.SurfaceTexture;

public final class RenderCommand {
    public int height;
    public SurfaceTexture surfaceTexture;
    public final int type;
    public int width;

    public RenderCommand(int type) {
        this.type = type;
    }
}
