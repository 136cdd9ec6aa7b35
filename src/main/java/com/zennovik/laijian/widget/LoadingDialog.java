/*
 * A titleless loading dialog with a transparent window and LoadingDialogStyle. Touching outside it
 * does not cancel it.
 */
package com.zennovik.laijian.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.zennovik.laijian.R;

public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.LoadingDialogStyle);

		// The feature request must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.layout_loading);
		setCanceledOnTouchOutside(false);
	}
}
