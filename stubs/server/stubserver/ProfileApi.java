// Stand-in for the app's backend server (not available): labels, industries, regions, education, jobs, expert application (issue 9).
package stubserver;

public class ProfileApi {
    static void register(Server s) {}
}
