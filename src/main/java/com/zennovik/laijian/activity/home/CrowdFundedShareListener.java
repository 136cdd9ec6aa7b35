/*
 * Routes the choice made in the share dialog. "link" copies the share url to the clipboard and
 * confirms with a toast. Every other type goes to the static CrowdFundedActivity.share.
 */
package com.zennovik.laijian.activity.home;

import android.content.ClipData;
import android.widget.Toast;

import com.zennovik.laijian.R;
import com.zennovik.laijian.widget.ShareDialog;

/**
 * Share dialog choice: "link" copies the item's share url, the others share it with its cover.
 */
class CrowdFundedShareListener implements ShareDialog.OnShareItemClickListener {
    private final CrowdFundedActivity activity;

    CrowdFundedShareListener(CrowdFundedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(ShareDialog.ShareType type) {
        if (type == ShareDialog.ShareType.link) {
            // Needs mCrowdFund to be set, so the detail must have loaded before the dialog is
            // used.
            String url = activity.mCrowdFund.share_url;
            // The url serves as both the clip's label and its text.
            activity.clipboardManager.setPrimaryClip(ClipData.newPlainText(url, url));
            Toast.makeText(activity, R.string.copy_ok, Toast.LENGTH_SHORT).show();
        } else {
            CrowdFundedActivity.share(activity, type);
        }
    }
}
