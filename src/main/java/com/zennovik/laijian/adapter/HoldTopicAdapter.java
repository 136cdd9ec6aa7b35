/*
 * Binds Topic items to list_holdtitle rows: the title as text, the content parsed from HTML, the
 * seen and comment counts through format strings, and the average star rating on a RatingBar and
 * as text. The two count views share one click listener set once per holder, and each is tagged
 * with the bound position so the listener knows the row.
 */
package com.zennovik.laijian.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.Topic;

public class HoldTopicAdapter extends BaseRecyclerAdapter<HoldTopicAdapter.ViewHolder, Topic> {

    private View.OnClickListener listener;

    public HoldTopicAdapter(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater mInflater, ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_holdtitle, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position, Topic data) {
        viewHolder.listTitle.setText(data.title);
        // content is parsed as HTML so its markup shows as styled text rather than raw tags.
        viewHolder.listContent.setText(Html.fromHtml(data.content));
        viewHolder.listSeenCount.setText(viewHolder.listSeenCount.getResources().getString(R.string.count_seen,data.order_count));
        // Both counts go through string resources that take the number as a format argument.
        viewHolder.listCommentCount.setText(viewHolder.listSeenCount.getResources().getString(R.string.comment_people,data.comment_count));
        viewHolder.listRatingBar.setRating(data.avg_star);
        viewHolder.progress.setText(data.avg_star+"");
        viewHolder.listSeenCount.setTag(position);
        viewHolder.listCommentCount.setTag(position);
    }


    class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {

        /**
         * Field initializers run right after super(mView) returns and before the constructor body,
         * so these views are found before the listener is attached below.
         */
        TextView listTitle = findView(R.id.list_title_id);
        TextView listContent = findView(R.id.list_content_id);
        TextView listSeenCount = findView(R.id.seen_count_id);
        TextView listCommentCount = findView(R.id.comment_count_id);
        TextView progress = findView(R.id.progress);
        RatingBar listRatingBar = findView(R.id.rattingbar_id);

        protected ViewHolder(View mView) {
            super(mView);
            listSeenCount.setOnClickListener(listener);
            listCommentCount.setOnClickListener(listener);
        }
    }
}
