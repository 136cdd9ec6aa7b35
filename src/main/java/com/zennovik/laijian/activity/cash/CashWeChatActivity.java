/*
 * Collects a WeChat withdrawal amount and real name, checks the amount against the "maxMoney"
 * intent ceiling, and forwards both to CashMoneyActivity with pay type 2. The name field is
 * prefilled from BaseApplication.user and stays editable. Unlike the Alipay form it collects no
 * account. trueName is set only after every check has passed.
 */
package com.zennovik.laijian.activity.cash;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.common.IntentParam;

public class CashWeChatActivity extends BaseActivity implements View.OnClickListener {
    private EditText cashMoney;
    private EditText reallyName;
    private TextView next;
    private int maxMoney = 0;
    private String trueName;
    private int cashNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_wechat);
        initView();
        initListener();
    }

    private void initView() {
        cashMoney = (EditText) findViewById(R.id.cash_money);
        reallyName = (EditText) findViewById(R.id.really_name);
        next = (TextView) findViewById(R.id.next);
        TextView title = (TextView) findViewById(R.id.title_center_text);
        title.setText(getString(R.string.request_cash));
        maxMoney = getIntent().getIntExtra("maxMoney", 0);
        cashMoney.setHint(getString(R.string.money_max, maxMoney));
        // Prefill rule: use name when it is non-empty, otherwise nick_name.
        if (TextUtils.isEmpty(BaseApplication.user.name)) {
            reallyName.setText(BaseApplication.user.nick_name);
        } else {
            reallyName.setText(BaseApplication.user.name);
        }
    }


    private void initListener() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        next.setOnClickListener(this);
    }

    /**
     * Same order as the Alipay form, minus the account: amount present, parses as an int, not
     * above maxMoney, name non-empty. Example with maxMoney 50: "50" passes and "51" is rejected,
     * while "abc" returns false from the catch. A failure leaves trueName untouched.
     */
    private boolean check() {
        boolean result = false;
        if (cashMoney.getText().length() == 0) {
            Toast.makeText(this, "请填写提现金额", Toast.LENGTH_SHORT).show();
        } else {
            try {
                cashNumber = Integer.valueOf(cashMoney.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(this, "提现金额不能超过可提现金额", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (cashNumber > maxMoney) {
                Toast.makeText(this, "提现金额不能超过可提现金额", Toast.LENGTH_SHORT).show();
            } else if (reallyName.getText().length() == 0) {
                Toast.makeText(this, "请填写真实姓名", Toast.LENGTH_SHORT).show();
            } else {
                trueName = reallyName.getText().toString();
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.next:

                submit();
                break;
        }
    }

    private void submit() {
        if (check()) {
            Intent intent = new Intent(this, CashMoneyActivity.class);
            // Type 2 marks WeChat, and CashMoneyActivity sends it as pay_type. No ACCOUNT extra is
            // set.
            intent.putExtra(IntentParam.TYPE, 2);
            intent.putExtra(IntentParam.MONEY, cashNumber);
            intent.putExtra(IntentParam.TRUE_NAME, trueName);
            startActivity(intent);
            // Closing the form means that going back from the password screen skips it.
            finish();
        }
    }

}
