/*
 * Plain Dialog that always uses the app's myDialogTheme style, whatever theme id the caller
 * passes.
 */
package com.zennovio;

import android.app.Dialog;
import android.content.Context;

import com.zennovik.laijian.R;

public class ShareDialog extends Dialog {

    public ShareDialog(Context context, int themeResId) {
        super(context, R.style.myDialogTheme);
    }
}
