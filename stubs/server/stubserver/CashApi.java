// Stand-in for the app's backend server (not available): income, withdrawal password, withdrawing (issue 7).
package stubserver;

public class CashApi {
    static void register(Server s) {}
}
