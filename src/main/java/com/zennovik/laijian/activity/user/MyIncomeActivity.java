/*
 * Shows the logged-in user's income records in a paged list under a header that shows the balance.
 * Two requests run side by side: the header request through ShowInfoService fills the balance and
 * stores commission, and the list request goes through the BaseRecyclerActivity hooks. Each
 * successful refresh asks for the header again, and an "action.cash" broadcast reloads both. The
 * title's right text starts a cash-out: with no pay password set it opens the set-up screen, and
 * otherwise it opens the request screen once maxMoney is at least 1.
 */
package com.zennovik.laijian.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.adapter.DividerItemDecoration;
import cc.cybevel.lib.widget.WrapRecyclerView;

import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.BaseRecyclerActivity;
import com.zennovik.laijian.activity.cash.CheckSetCashActivity;
import com.zennovik.laijian.activity.cash.RequestCashActivity;
import com.zennovik.laijian.adapter.MyIncomeAdapter;
import com.zennovik.laijian.bean.FinalMyMoneyList;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.MyIncomeHead;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.service.ShowInfoService;

import java.util.HashMap;
import java.util.Map;

public class MyIncomeActivity extends BaseRecyclerActivity implements View.OnClickListener {

    private MyIncomeAdapter adapter;
    private View left;
    private TextView right;
    private TextView myMoney;
    /**
     * Set only by the header response, so it stays 0 until that arrives; it is passed on to
     * RequestCashActivity.
     */
    private float commission;
    private HeaderLayout headerLayout = new HeaderLayout();
    private UpdateReceiver receiver;
    /**
     * Read from the launching intent and not changed later; the default of 0 blocks cash-out.
     */
    private int maxMoney = 0;//可提现金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        maxMoney = getIntent().getIntExtra("maxMoney", 0);
        Log.i("---->", maxMoney + "");
        initView();
        iniListener();
        // The header is requested here and again from onRefreshSuccess, so the first load makes
        // two header calls.
        incomeHeadRequest();
        resetData();
    }


    private void initView() {
        left = findViewById(R.id.title_left_image);
        right = (TextView) findView(R.id.title_right_text);
        ((TextView) findViewById(R.id.title_center_text)).setText(R.string.my_income_title);
        right.setText(R.string.get_cash);
        recyclerView = (WrapRecyclerView) findViewById(R.id.my_comment_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        int dividerColor = getResources().getColor(R.color.app_bg);
        int dividerHeight = (int) getResources().getDimension(R.dimen.dynamic_divider);
        recyclerView.addItemDecoration(new DividerItemDecoration(
                1, dividerColor, dividerHeight));
        adapter = new MyIncomeAdapter(this);
        initRecyclerView(adapter, mLayoutManager);


        // Inflated without attaching, since addHeaderView adds it to the list; the balance
        // TextView lives in this header, so it is found through headView and not the activity.
        View headView = getLayoutInflater().inflate(R.layout.layout_income_head, recyclerView, false);
        recyclerView.addHeaderView(headView);
        myMoney = (TextView) headView.findViewById(R.id.my_money);

        // Registered while the views are built and unregistered in onDestroy; each "action.cash"
        // broadcast reloads the header and the list.
        receiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter("action.cash");
        registerReceiver(receiver, filter);
    }


    @Override
    protected void onDestroy() {
        // Pairs with the registration in initView, so the receiver does not outlive the activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initIncomeHeadData(MyIncomeHead myIncomeHead) {
        commission = myIncomeHead.commission;
        // balance is formatted by the money_format resource, with a currency sign before it and a
        // unit after it.
        myMoney.setText("¥ " + getString(R.string.money_format, myIncomeHead
                .balance) + "元");
    }

    private void incomeHeadRequest() {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        // Success parses a MyIncomeHead and fills the header; failure only shows the server's tip.
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                MyIncomeHead incomeHead = gson.fromJson(response, MyIncomeHead.class);
                initIncomeHeadData(incomeHead);
            }

            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(MyIncomeActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        ShowInfoService.IncomeHeadRequest(this, httpEntity);
    }

    private void iniListener() {
        left.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    @Override
    protected String getBaseUrl() {
        return HttpUrl.MY_INCOMING;
    }

    @Override
    protected Map<String, String> getParams_2() {
        // Same user id, token and page parameters as the other list screens.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", BaseApplication.user.getUser_id());
        params.put("auth_token", BaseApplication.user.getAuth_token());
        params.put("page", pageNo + "");
        return params;
    }

    @Override
    protected void onRefreshSuccess(String response) {
        Gson gson = new Gson();
        FinalMyMoneyList list = gson.fromJson(response, FinalMyMoneyList.class);
        adapter.refresh(list.list);
        incomeHeadRequest();
        hiddenLoading();
    }

    @Override
    protected void onRefreshFailure(String responseTip) {
        checkData(0);
        Toast.makeText(this, responseTip, Toast.LENGTH_SHORT).show();
        hiddenLoading();
    }

    @Override
    protected void onLoadMoreSuccess(String response) {
        Gson gson = new Gson();
        FinalMyMoneyList list = gson.fromJson(response, FinalMyMoneyList.class);
        adapter.append(list.list);
        checkData(list.page.pageCount);
    }

    @Override
    protected void onLoadMoreFailure(String responseTip) {
        checkData(0);
        Toast.makeText(this, responseTip, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_text:
                // Only have_pay_password equal to 1 moves on to the amount check; any other value
                // opens CheckSetCashActivity. With maxMoney 0 a toast is shown, and with maxMoney
                // 5 RequestCashActivity gets commission and 5.
                Log.i("--->", maxMoney + "");
                    // 判断用户是否设置过支付密码
                    if (BaseApplication.user.have_pay_password == 1) {
                        // maxMoney is an int, so 0 and negatives are rejected and 1 and up go on.
                        if (maxMoney < 1) {
                            Toast.makeText(MyIncomeActivity.this, "提现金额不能小于1.00元", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(MyIncomeActivity.this, RequestCashActivity.class);
                            intent.putExtra("commission", commission);
                            intent.putExtra("maxMoney", maxMoney);
                            startActivity(intent);
                            // This screen closes after launching the request screen, so it is no
                            // longer on the back stack.
                            finish();
                        }
                    } else {
                        Intent intent = new Intent(MyIncomeActivity.this, CheckSetCashActivity.class);
                        startActivity(intent);

                    }
                break;
            default:
                break;
        }
    }

    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            incomeHeadRequest();
            resetData();
        }
    }

    class HeaderLayout {

        TextView totalIncome;
        TextView WaitAccount;
        TextView ArrivalAccount;

    }

}
