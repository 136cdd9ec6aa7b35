/*
 * Declares a list adapter for Dynamic items whose holder finds avatar, like, ask, name, date,
 * count and picture-grid views in a row; holder creation returns null and neither bind method
 * changes the row.
 */
package com.zennovik.laijian.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.Dynamic;

public class HotItemAdapter extends BaseRecyclerAdapter<HotItemAdapter.ViewHolder, Dynamic> {
    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos, Dynamic data) {

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {

    }

    class ViewHolder extends BaseRecyclerViewHolder{

        /**
         * Field initializers run after the super constructor has been called with the row view, so
         * each findView call here comes after super(mView).
         */
        ImageView user = (ImageView)findView(R.id.user_icon);
        ImageView like = (ImageView)findView(R.id.like_pic);
        ImageView ask = (ImageView) findView(R.id.ask_pic);
        TextView name = (TextView)findView(R.id.name);
        TextView date = (TextView)findView(R.id.date);
        TextView like_count = (TextView)findView(R.id.like_count);
        TextView ask_count = (TextView)findView(R.id.ask_count);
        RecyclerView img_rv = (RecyclerView) findView(R.id.img_rv);
        protected ViewHolder(View mView) {
            super(mView);
        }
    }
}
