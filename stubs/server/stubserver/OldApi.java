// Stand-in for the app's backend server (not available): old home/profile, crowdfunding, famous people (issue 10).
package stubserver;

public class OldApi {
    static void register(Server s) {}
}
