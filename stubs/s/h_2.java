// Stand-in (declaration only) for a CameraX capture-callback wrapper, as the code names it; CameraX comes only
// as an AAR and only CallbackDispatchTask's dead kind 3 names it.
package s;

public class h_2 {
    public Object b;
}
