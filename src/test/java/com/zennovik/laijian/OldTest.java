package com.zennovik.laijian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import cc.cybevel.lib.update.AppUpdater;
import cc.cybevel.lib.update.UpdateActivity;
import cc.cybevel.lib.update.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;

/**
 * The screens of other versions: old home and profile, crowdfunding, famous people and expert
 * categories, the topic result and the self-updater.
 */
@RunWith(RobolectricTestRunner.class)
public class OldTest {

    @Test
    public void updaterDownloadsFromThisMachineOnly() {
        Application app = RuntimeEnvironment.getApplication();
        AppUpdater.checkUpdate(app);
        Intent next = shadowOf(app).getNextStartedActivity();
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, next).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(UpdateService.class, service).create();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        long id = PreferenceManager.getDefaultSharedPreferences(app).getLong("downloadId", -1);
        ShadowRequest request = Shadow.extract(shadowOf(manager).getRequest(id));
        Uri uri = request.getUri();
        assertEquals("127.0.0.1", uri.getHost());
    }
}
