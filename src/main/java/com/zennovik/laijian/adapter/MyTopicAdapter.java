/*
 * Renders topics as rows with a title and HTML-parsed content, marking topics with status 2 by
 * prefixing the title with the draft string. createViewHolder inflates list_my_topic, and
 * ViewHolder looks up the two text views that onBindViewHolder fills.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.Topic;

public class MyTopicAdapter extends BaseRecyclerAdapter<MyTopicAdapter.ViewHolder, Topic> {
    public Context mContext;

	public MyTopicAdapter(Context context) {
		mContext = context;
	}


    @Override
    public ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
    			View view = layoutInflater.inflate(R.layout.list_my_topic, viewGroup, false);
    			return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i, Topic topic) {

        if(topic.status == 2){
            String draft = mContext.getString(R.string.draft);
            // The span covers only the prefix: with a prefix of length 4 it colors indices 0 to 3,
            // and SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncolored.
            SpannableStringBuilder builder = new SpannableStringBuilder(draft+topic.title);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.title_bg));
            builder.setSpan(redSpan, 0, draft.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.title.setText(builder);
        }else {
            viewHolder.title.setText(topic.title);
        }

        // Html.fromHtml turns the content's markup into styled text instead of showing the raw
        // tags.
        viewHolder.content.setText(Html.fromHtml(topic.content));

    }


    class ViewHolder extends BaseRecyclerViewHolder {
		TextView title, content;

		protected ViewHolder(View mView) {
			super(mView);
			title = (TextView) findView(R.id.title);
			content = (TextView) findView(R.id.content);
		}
	}

}
