/*
 * Finishes and drops from the inherited activity stack every activity whose class name differs
 * from the given class, so that only instances of that class stay stacked.
 */
package com.zennovik.laijian.util;

import android.app.Activity;
import android.text.TextUtils;

import cc.cybevel.lib.util.BaseActivityStackManager;

import java.util.Iterator;

/**
 * 管理Activity栈
 */

public class ActivityStackManager extends BaseActivityStackManager {

  public void cleanAllActivityWithout(Class<? extends Activity> cls) {
    Iterator<Activity> iterator = activityStack.iterator();
    while (iterator.hasNext()) {
      Activity activity = iterator.next();
      String className = activity.getClass().getName();
      if (!TextUtils.equals(className, cls.getName())) {
        // Removing through the iterator before finishing lets the loop keep walking the stack
        // without a ConcurrentModificationException.
        iterator.remove();
        activity.finish();
      }
    }
  }
}
