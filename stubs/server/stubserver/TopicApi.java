// Stand-in for the app's backend server (not available): topics, time slots, appointments, orders, reviews, notices (issue 8).
package stubserver;

public class TopicApi {
    static void register(Server s) {}
}
