package com.zennovik.laijian.activity.cash;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;

/**
 * Shown after a withdrawal request has been accepted. CashMoneyActivity has already broadcast
 * "action.cash" and closed, so this page only confirms and closes.
 */
public class CashSuccessActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_success);
        View left = findView(R.id.title_left_image);
        TextView title = (TextView) findView(R.id.title_center_text);
        View done = findView(R.id.cash_success_done);
        title.setText(R.string.request_cash);
        left.setOnClickListener(this);
        done.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both the back arrow and the done button just close the page.
        finish();
    }
}
