/*
 * Shows users as cards with a name, about_me text, a circular avatar and an AttentionButton. Card
 * taps go to DataUtil.userIconClick with the user's id as tag, while button taps go to the
 * constructor's listener with the row position as tag.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.util.DataUtil;
import com.zennovik.laijian.widget.AttentionButton;

public class AttentionSuperStarAdapter extends BaseRecyclerAdapter<AttentionSuperStarAdapter.ViewHolder, User> {

    public Context mContext;
    private View.OnClickListener listener;


    public AttentionSuperStarAdapter(Context context, View.OnClickListener listener) {
        mContext = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.layout_attetion_super_star, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position, User data) {

        viewHolder.topicTitle.setText(data.name);
        viewHolder.topicContent.setText(data.about_me);

        // NONE keeps avatars out of Glide's disk cache, and dontAnimate swaps the placeholder for
        // the image without a fade.
        Glide.with(mContext)
                .load(data.upfile)
                .transform(DataUtil.circleTransform)
                .placeholder(R.drawable.default_user_icon)
                .error(R.drawable.default_user_icon)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(viewHolder.icon);

        // Tags are reset on every bind because holders are recycled; the card's listener itself
        // was attached once, in the holder.
        viewHolder.parent.setTag(data.id);
        viewHolder.mAttentionButton.setTag(position);
        viewHolder.mAttentionButton.setOnClickListener(listener);
        // Every row's button gets the state DataUtil.getAttentionState returns for 1, whatever the
        // user.
        viewHolder.mAttentionButton.setState(DataUtil.getAttentionState(1));

    }

    class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        TextView topicTitle;
        TextView topicContent;
        ImageView icon;
        View parent;
        AttentionButton mAttentionButton;

        /**
         * parent is the inflated row root, which carries the user id tag set in onBindViewHolder.
         */
        protected ViewHolder(View mView) {
            super(mView);
            this.parent = mView;
            topicTitle = (TextView) findView(R.id.topic_title);
            topicContent = (TextView) findView(R.id.topic_content);
            icon = (ImageView) findView(R.id.icon);
            mAttentionButton = (AttentionButton) findView(R.id.attention);
            parent.setOnClickListener(DataUtil.userIconClick);
        }
    }
}
