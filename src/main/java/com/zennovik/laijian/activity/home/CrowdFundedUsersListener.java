/*
 * Parses the participant list into a UserList and gives it to the static
 * CrowdFundedActivity.showUsers.
 */
package com.zennovik.laijian.activity.home;

import com.google.gson.Gson;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.UserList;

class CrowdFundedUsersListener implements HttpEntity.HttpListener {
    private final CrowdFundedActivity activity;

    CrowdFundedUsersListener(CrowdFundedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String s) {
        CrowdFundedActivity.showUsers(activity, new Gson().fromJson(s, UserList.class));
    }

    /**
     * Failures are ignored: no message is shown, and the participant row stays as it was.
     */
    @Override
    public void onFailure(int errorCode, String errorMessage) {
    }
}
