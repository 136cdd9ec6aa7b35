/*
 * Dialog listeners that let the room screens react to their dialogs by calling back into the
 * activity. Confirming the leave dialog, or closing a permission dialog, leaves the room through
 * onLeave. Showing and dismissing the leave dialog set and clear the activity's messageShowing
 * flag. One button opens the app's security settings through AppManager. Each listener holds only
 * the activity it was built with.
 */
package com.zennovik.laijian.activity.room;

import android.content.DialogInterface;

import cc.cybevel.lib.util.AppManager;

/** Confirming the leave dialog leaves the room. */
class ExitClickListener implements DialogInterface.OnClickListener {
    private final BaseRoomActivity2 activity;

    ExitClickListener(BaseRoomActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onLeave();
    }
}

/** No message dialog opens over the leave dialog. */
class RoomShowListener implements DialogInterface.OnShowListener {
    private final BaseRoomActivity2 activity;

    RoomShowListener(BaseRoomActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The flag stays set until RoomDismissListener clears it when this dialog closes.
        activity.messageShowing = true;
    }
}

class RoomDismissListener implements DialogInterface.OnDismissListener {
    private final BaseRoomActivity2 activity;

    RoomDismissListener(BaseRoomActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissal fires however the dialog closes, whether by button, back key or cancel, so the
        // flag is always cleared when this dialog goes away.
        activity.messageShowing = false;
    }
}

class PermissionSettingsListener implements DialogInterface.OnClickListener {
    private final BaseRoomActivity2 activity;

    PermissionSettingsListener(BaseRoomActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only opens the settings screen; the activity itself is left as it is.
        AppManager.securitySetting(activity);
    }
}

/** Without camera and microphone the buyer leaves when the permission dialog closes. */
class BuyerDismissListener implements DialogInterface.OnDismissListener {
    private final BuyerRoomActivity2 activity;

    BuyerDismissListener(BuyerRoomActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on any dismissal, not only a button press, so the buyer leaves however the dialog
        // is closed.
        activity.onLeave();
    }
}

/** Without camera and microphone the expert leaves when the permission dialog closes. */
class ExitDismissListener implements DialogInterface.OnDismissListener {
    private final SalesRoomActivity2 activity;

    ExitDismissListener(SalesRoomActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // As for the buyer, any way of closing the dialog makes the expert leave.
        activity.onLeave();
    }
}
