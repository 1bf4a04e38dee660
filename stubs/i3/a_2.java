// Stand-in (declaration only) for an exception of the mobile_scanner Flutter plugin, as the code names it;
// the plugin comes only from pub and only ErrorReportTask's dead default branch names it.
package i3;

public class a_2 extends Exception {
}
