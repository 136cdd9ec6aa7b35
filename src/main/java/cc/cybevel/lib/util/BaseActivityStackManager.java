package cc.cybevel.lib.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the live activities in creation order. Activities push themselves in onCreate and pop
 * themselves in onDestroy.
 */
public class BaseActivityStackManager {

    protected Stack<Activity> activityStack = new Stack<>();

    public void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    /**
     * Only removes the activity from the stack; it does not finish it.
     */
    public void popActivity(Activity activity) {
        activityStack.remove(activity);
    }
}
