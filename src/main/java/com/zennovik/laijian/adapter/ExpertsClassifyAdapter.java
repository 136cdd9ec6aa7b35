/*
 * Lists ExpertsClassifyEntity items, capped at ten rows. Each row has a type label and a container
 * whose first three children are ExpertsView entries filled from the same entity. onBindViewHolder
 * tags each entry's attention button with its index 0 to 2 and hands its clicks to the listener
 * given at construction. That listener reads the tag to tell the three buttons apart. The row
 * layout must supply at least three ExpertsView children, or the loop fails on a missing child.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.ExpertsClassifyEntity;
import com.zennovik.laijian.util.DataUtil;
import com.zennovik.laijian.widget.AttentionButton;
import com.zennovik.laijian.widget.ExpertsView;

public class ExpertsClassifyAdapter extends BaseRecyclerAdapter<ExpertsClassifyAdapter.ViewHolder, ExpertsClassifyEntity> {

    /**
     * Used to format the fans and share text during binding.
     */
    public Context mContext;
    public View.OnClickListener listener;

    public ExpertsClassifyAdapter(Context context, View.OnClickListener listener) {
        mContext = context;
        this.listener = listener;
    }

    @Override
    public ExpertsClassifyAdapter.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_experts_classify, parent, false);
        return new ExpertsClassifyAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // With 25 items only the first 10 rows are shown; with 4 items all 4 are shown.
        return Math.min(10, super.getItemCount());
    }

    @Override
    public void onBindViewHolder(ExpertsClassifyAdapter.ViewHolder viewHolder, int position, ExpertsClassifyEntity data) {
        viewHolder.expertsType.setText("明星");
        // Clearing the listener leaves the more-experts label inert, even on a recycled row.
        viewHolder.moreExperts.setOnClickListener(null);

        ExpertsView mExpertsView;
        for (int i = 0; i < 3; i++) {
            mExpertsView = (ExpertsView) viewHolder.layout.getChildAt(i);
            mExpertsView.setNameText(data.name);
            mExpertsView.setContentText("著名嫩模");
            mExpertsView.setFansAndShareText(mContext.getString(R.string.share_fans,50,20));
            AttentionButton attention = mExpertsView.getAttention();
            // The index tag is what the shared click listener uses to know which of the three
            // entries was tapped.
            attention.setTag(i);
            // The attention state comes from DataUtil by index rather than from the entity, so
            // every row gets the same three states.
            attention.setState(DataUtil.getAttentionState(i));
            attention.setOnClickListener(listener);
            View line = mExpertsView.getLine();
            // Only the third entry hides its divider, and each branch sets the state outright so
            // the result never depends on the view's earlier state.
            if (i == 2) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
        }
    }

	/*
     * start 接口数据请求，未完成

	 */

    public void updateItemAttention(String Id, int attentionRelation) {
    }

    /*
     * end 接口数据请求，未完成
	 */
    class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        TextView expertsType;
        TextView moreExperts;
        LinearLayout layout;

        protected ViewHolder(View mView) {
            super(mView);
            expertsType = (TextView) findView(R.id.experts_type);
            moreExperts = (TextView) findView(R.id.showmore_id);
            layout = (LinearLayout) findView(R.id.show_experts);
        }
    }

}
