// Stand-in for the app's backend server (not available): home feeds, posts, follows, likes, questions, answers, asking and paying, my posts/comments (issues 5 and 6).
package stubserver;

public class FeedApi {
    static void register(Server s) {}
}
