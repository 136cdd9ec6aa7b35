package com.zennovik.laijian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zennovik.laijian.activity.GuideActivity;
import com.zennovik.laijian.activity.LauncherActivity;
import com.zennovik.laijian.activity.MainActivity;
import com.zennovik.laijian.activity.home.NewHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent launchAndNext() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsGuideThenHome() {
        Intent next = launchAndNext();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        Intent again = launchAndNext();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(NewHomeActivity.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(NewHomeActivity.class, home).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
