// Stand-in (declaration only) for an obfuscated library callback owner, as the code names it; only
// CallbackDispatchTask's dead default kind names it.
package v0;

public class a_2 {
    public Listener b;

    public static class Listener {
        public void k(int value, Object arg) {
        }
    }
}
