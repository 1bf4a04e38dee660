// Stand-in (declaration only) for a CameraX camera-state-callback wrapper, as the code names it; CameraX comes
// only as an AAR and only CallbackDispatchTask's dead kind 4 names it.
package t;

import android.hardware.camera2.CameraDevice;

public class q_2 {
    public CameraDevice.StateCallback a;
}
