/*
 * Shows a plain list of strings, one per list_winning_result row, binding each string into the
 * winning_name text view. Row storage and creation plumbing come from BaseRecyclerAdapter, so this
 * class only supplies the layout and the text binding.
 */
package com.zennovik.laijian.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.zennovik.laijian.R;

public class TopicResultAdapter extends BaseRecyclerAdapter<TopicResultAdapter.ViewHolder, String> {

    @Override
    public ViewHolder createViewHolder(LayoutInflater mLayoutInflater, ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.list_winning_result,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, String data) {
        holder.winningName.setText(data);
    }


    // ============================================ ViewHolder ============================================ //

    public static class ViewHolder extends BaseRecyclerViewHolder{

        public TextView winningName;

        public ViewHolder(View itemView) {
            super(itemView);
            initView();
        }

        /**
         * Looks the text view up once per holder so binding only sets text.
         */
        private void initView() {
            this.winningName = (TextView) findView(R.id.winning_name);
        }

    }

}
