/*
 * Keeps the render manager given at construction; report only writes a debug log line with the
 * session id under the render manager's tag.
 */
package playback;

import android.util.Log;

import com.jaltatia.render.TPRenderManager;

/** Reports a render's progress back to the native player through the render manager. */
public final class NativeReporter {
    public final TPRenderManager renderManager;

    public NativeReporter(TPRenderManager renderManager) {
        this.renderManager = renderManager;
    }

    /** A GL program was created for the session. */
    public void report(long sessionId) {
        Log.d("TPRenderManager", "program created for render(" + sessionId + ")");
    }
}
