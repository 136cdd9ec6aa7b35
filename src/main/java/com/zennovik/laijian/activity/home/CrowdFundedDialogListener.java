/*
 * Turns the tapped row of the reason dialog into a reason string and posts it through
 * CrowdFundedActivity.postContent.
 */
package com.zennovik.laijian.activity.home;

import android.content.DialogInterface;

import com.zennovik.laijian.util.DataUtil;

/**
 * Sends the picked reason of the list dialog.
 */
class CrowdFundedDialogListener implements DialogInterface.OnClickListener {
    private final CrowdFundedActivity activity;

    CrowdFundedDialogListener(CrowdFundedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the row index, so the dialog's rows must keep the order of
        // DataUtil.reportReason; row 2 sends reportReason[2].
        CrowdFundedActivity.postContent(activity, DataUtil.reportReason[which]);
    }
}
