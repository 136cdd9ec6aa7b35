/*
 * Stores, reads and removes the signed-in User through DbUtils, keeping only the most recently
 * saved record.
 */
package com.zennovik.laijian.util;

import android.util.Log;

import cc.cybevel.lib.util.db.DbUtils;

import com.zennovik.laijian.bean.User;

/**
 * User相关
 */

public class UserUtil {

    private static final String TAG = UserUtil.class.getSimpleName();

    /**
     * 保存用户
     *
     * @param user 用户
     */
    public static void saveUser(User user) {
        // Existing rows are deleted with a null condition before the new user is saved, so saving
        // replaces the old record instead of adding another.
        User oldUser = DbUtils.get(User.class, null);
        if (oldUser != null) { //只保留最新的一条数据
            DbUtils.delete(User.class, null);
        }
        Log.i(TAG, "saveUser --> " + user);
        DbUtils.saveObject(user);
    }

    /**
     * 获取保存到数据库中的用户数据
     */
    public static User getUser() {
        User user = DbUtils.get(User.class, null);
        Log.i(TAG, "getUser --> " + user);
        return user;
    }

    /**
     * 删除用户数据
     */
    public static void deleteUser() {
        Log.i(TAG, "deleteUser");
        DbUtils.delete(User.class, null);
    }
}
