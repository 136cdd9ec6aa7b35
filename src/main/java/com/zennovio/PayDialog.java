package com.zennovio;

import android.content.Context;

import com.zennovik.laijian.R;

/**
 * Asks to confirm a payment from the wallet. The caller writes the amount into the TextView with
 * id R.id.title of getCustomView(). The buttons only call the listener; closing the dialog is
 * left to it.
 */
public class PayDialog extends CustomDialog {

    public PayDialog(Context context, int themeResId) {
        super(context, themeResId, 0, R.string.pay);
    }
}
