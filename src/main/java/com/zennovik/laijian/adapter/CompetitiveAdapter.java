/*
 * Lists topics as cards with an identity badge, title, author line, three counters and a cover
 * image. The constructor computes one cover size from the screen width, and every holder applies
 * it to its image. The three counters share the constructor's listener and carry the topic id as
 * tag. paySuccess bumps a topic's order_count and rebinds that row.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;
import cc.cybevel.lib.util.DisplayUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.Topic;

public class CompetitiveAdapter extends BaseRecyclerAdapter<CompetitiveAdapter.ViewHolder, Topic> {

    public Context mContext;
    private View.OnClickListener listener;
    /**
     * Cover size in pixels, fixed at construction: a 1080 px screen with 32 px default_padding
     * gives a width of 1080 - 64 = 1016 and a height of 1016 * 3 / 4 = 762 under integer division.
     */
    private int width;
    private int height;

    public CompetitiveAdapter(Context context, View.OnClickListener listener) {
        mContext = context;
        this.listener = listener;

        int sW = DisplayUtil.getScreenWidth(context);
        // getDimension returns a float in pixels, and the cast drops any fraction, so 32.5 becomes
        // 32.
        int p = (int) context.getResources().getDimension(R.dimen.default_padding);

        width = sW - p * 2;
        height = width * 3 / 4;
    }


    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.list_competive, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position, Topic data) {



        viewHolder.identityType.setBackgroundResource(R.drawable.bg_super_star);
        // TextUtils.isEmpty covers both a null and an empty class_name, falling back to
        // R.string.other; data.user itself must be non-null here and below.
        if (TextUtils.isEmpty(data.user.class_name)) {
            viewHolder.identityType.setText(R.string.other);
        } else {
            viewHolder.identityType.setText(data.user.class_name);
        }
        viewHolder.title.setText(data.title);
        viewHolder.content.setText(mContext.getString(R.string.name_content, data.user.name, data.user.id_auth));
        // All three counters carry the same topic id and listener, so the listener must use the
        // view id to tell which one was tapped.
        viewHolder.seenCount.setTag(data.id);
        viewHolder.seenCount.setOnClickListener(listener);
        viewHolder.seenCount.setText(mContext.getString(R.string.count_seen, data.order_count));
        viewHolder.commentCount.setText(mContext.getString(R.string.comment_people, data.comment_count));
        viewHolder.commentCount.setTag(data.id);
        viewHolder.commentCount.setOnClickListener(listener);
        viewHolder.attentionCount.setText(mContext.getString(R.string.count_attention, data.topicUser_count));
        viewHolder.attentionCount.setTag(data.id);
        viewHolder.attentionCount.setOnClickListener(listener);

        Glide.with(mContext)
                .load(data.upfile)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.loading_placeholder)
                .error(R.drawable.loading_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.image);
    }

    /**
     * Scans mDataList for the first topic with this id, increments its order_count (shown by the
     * seen counter) and rebinds just that row; an unknown id changes nothing.
     */
    public void paySuccess(int id) {
        for (int i = 0; i < mDataList.size(); i++) {
            Topic topic = mDataList.get(i);
            if (topic.id == id) {
                topic.order_count++;
                notifyItemChanged(i);
                break;
            }
        }
    }

    class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        TextView name, identityType, title, content, seenCount, commentCount, attentionCount;
        ImageView image;

        protected ViewHolder(View mView) {
            super(mView);
            identityType = (TextView) findView(R.id.identityType_id);
            title = (TextView) findView(R.id.list_title_id);
            content = (TextView) findView(R.id.list_content_id);
            seenCount = (TextView) findView(R.id.seen_count_id);
            commentCount = (TextView) findView(R.id.comment_count_id);
            attentionCount = (TextView) findView(R.id.attention_count_id);

            image = (ImageView) findView(R.id.icon_id);

            // The image's existing LayoutParams are changed in place before the row is laid out,
            // so every cover uses the constructor's size whatever the layout file says.
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;

        }
    }
}
