/*
 * Supplies RecyclerView rows for Topic items, each inflated from my_money_item; both bind
 * overrides and the click handler have empty bodies, so rows appear exactly as the layout defines
 * them.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.Topic;

public class MyMoneyAdapter extends BaseRecyclerAdapter<MyMoneyAdapter.ViewHolder, Topic> implements View.OnClickListener {
    private Context context;

    public MyMoneyAdapter(Context context){
        this.context = context;
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int i) {
        View view = layoutInflater.inflate(R.layout.my_money_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i, Topic topic) {

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holds no view references of its own and only passes the row view on to
     * BaseRecyclerViewHolder.
     */
    public class ViewHolder extends BaseRecyclerViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
