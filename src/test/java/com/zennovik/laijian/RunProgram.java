/*
 * Walks the app's screens the way Android starts it, following each started intent from
 * LauncherActivity and printing every screen's visible texts and the latest toast. The walk runs
 * twice in one process. On GuideActivity the pager is moved to its last page before the next
 * intent is read. Each walk ends at NewHomeActivity, after activity_new_my_tab_rb is clicked and
 * that screen is printed again.
 */
package com.zennovik.laijian;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennovik.laijian.activity.GuideActivity;
import com.zennovik.laijian.activity.LauncherActivity;
import com.zennovik.laijian.activity.home.NewHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Runs the program as Android starts it, from LauncherActivity, and prints each screen it reaches with
 * the texts it shows. Started by the README's command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class RunProgram {

    @Test
    public void run() throws Exception {
        // The permissions are granted before the first start, so no screen finds them missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        System.out.println("== first start");
        start();
        System.out.println("== second start");
        // The second walk begins with whatever state the first left behind in this process, so it
        // can take a different path.
        start();
    }

    private void start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        // The loop ends when a screen starts no further activity, or at NewHomeActivity.
        while (intent != null) {
            // asSubclass throws if the intent names a class that is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            show(activity);
            if (activity instanceof GuideActivity) {
                ViewPager pager = find((ViewGroup) activity.getWindow().getDecorView(), ViewPager.class);
                // Jumps to the last guide page. Any activity started from there is picked up by
                // getNextStartedActivity below.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                settle();
            }
            if (activity instanceof NewHomeActivity) {
                activity.findViewById(R.id.activity_new_my_tab_rb).performClick();
                settle();
                System.out.println("-- my tab");
                show(activity);
                return;
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void settle() throws InterruptedException {
        // Thirty rounds advance the main looper by 3 seconds in all, while about 0.6 seconds of
        // real sleep give background threads time to post their results.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void show(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("screen: " + activity.getClass().getSimpleName() + texts);
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            // Resetting keeps the same toast from being printed again with the next screen.
            ShadowToast.reset();
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden view is skipped together with its whole subtree; empty texts are skipped as
        // well.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static <T> T find(ViewGroup group, Class<T> type) {
        // Depth-first search below group, not including group itself: each child is tested before
        // its own children. It returns the first match, or null if none is found.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
