/*
 * Renders income and expense records as list rows: each FinalMyMoney becomes a row with a label
 * built from its type and pay_item codes, a signed amount in yuan in red or green, and its
 * formatted creation time. createViewHolder inflates list_my_income, and ViewHolder looks up the
 * three text views that onBindViewHolder then fills.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.FinalMyMoney;
import com.zennovik.laijian.util.DataUtil;

import java.text.DecimalFormat;

public class MyIncomeAdapter extends BaseRecyclerAdapter<MyIncomeAdapter.ViewHolder, FinalMyMoney> {
	public Context mContext;

	public MyIncomeAdapter(Context context) {
		mContext = context;
	}


    @Override
    public ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
    			View view = layoutInflater.inflate(R.layout.list_my_income, viewGroup, false);
    			return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i, FinalMyMoney myIncome) {

        // The pattern always prints two decimals but drops the leading zero, so 12.5 gives
        // "12.50", 0.5 gives ".50" and 0 gives ".00"; the next two checks repair those forms.
        DecimalFormat df = new DecimalFormat("#.00");
        String money = df.format(myIncome.money);
        // Zero is shown as a bare "0" instead of "0.00".
        if(money.equals(".00")){
            money = "0";
        }
        // Amounts below one get their leading zero back, so ".50" becomes "0.50".
        if(money.startsWith(".")){
            money = "0"+money;
        }

        // Expenses (type 0) are shown red with a minus sign and income (type 1) green with a plus
        // sign; any type and pay_item pair not listed here leaves the type and amount views as
        // they were.
        if(myIncome.type == 0 && myIncome.pay_item == 2){  //type:0支出,1收入; pay_item:0围观,1提问,2提现
            viewHolder.type.setText("提现");
            viewHolder.exchangeMoney.setTextColor(mContext.getResources().getColor(R.color.red));
            viewHolder.exchangeMoney.setText("-"+money+"元");
        }else if(myIncome.type == 1 && myIncome.pay_item == 1){
            viewHolder.type.setText(myIncome.name+"向我提问");
            viewHolder.exchangeMoney.setTextColor(mContext.getResources().getColor(R.color.green));
            viewHolder.exchangeMoney.setText("+"+money+"元");
        }else if(myIncome.type == 1 && myIncome.pay_item == 0){
            viewHolder.type.setText(myIncome.name+"围观我");
            viewHolder.exchangeMoney.setTextColor(mContext.getResources().getColor(R.color.green));
            viewHolder.exchangeMoney.setText("+"+money+"元");
        }else if(myIncome.type == 0 && myIncome.pay_item == 1){
            viewHolder.type.setText("向"+myIncome.name+"提问");
            viewHolder.exchangeMoney.setTextColor(mContext.getResources().getColor(R.color.red));
            viewHolder.exchangeMoney.setText("-"+money+"元");
        }else if(myIncome.type == 0 && myIncome.pay_item == 0){
            viewHolder.type.setText("围观"+myIncome.name);
            viewHolder.exchangeMoney.setTextColor(mContext.getResources().getColor(R.color.red));
            viewHolder.exchangeMoney.setText("-"+money+"元");
        }




        // create_time is treated as seconds and scaled to milliseconds; the long literal keeps the
        // multiplication in long arithmetic.
        viewHolder.orderTime.setText(DataUtil.formatTime(myIncome.create_time*1000L));

    }


    /**
     * Looks up the time, amount and label views that onBindViewHolder writes to.
     */
    class ViewHolder extends BaseRecyclerViewHolder {
		TextView orderTime, orderCount, exchangeMoney, changeState, type, name;

		protected ViewHolder(View mView) {
			super(mView);
			orderTime = (TextView) findView(R.id.order_time);

			exchangeMoney = (TextView) findView(R.id.exchange_money);

			type = (TextView) findView(R.id.type);

		}
	}

}
