/*
 * Click handler that opens CrowdFundedUserActivity for the current item.
 */
package com.zennovik.laijian.activity.home;

import android.content.Intent;
import android.view.View;

import com.zennovik.laijian.common.IntentParam;

/**
 * The "more" cell after the avatars opens the full list of participants.
 */
class CrowdFundedMoreClickListener implements View.OnClickListener {
    private final CrowdFundedActivity activity;

    CrowdFundedMoreClickListener(CrowdFundedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, CrowdFundedUserActivity.class);
        // crowdFundedId is read when the click happens, so the id is the one the activity holds at
        // that moment.
        intent.putExtra(IntentParam.ID, activity.crowdFundedId);
        activity.startActivity(intent);
    }
}
