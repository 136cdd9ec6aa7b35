// Stand-in for the app's backend server (not available): rooms (issue 11).
package stubserver;

public class RoomApi {
    static void register(Server s) {}
}
