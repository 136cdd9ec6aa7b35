/*
 * Lists fan users in RecyclerView rows with nickname, about text, round avatar, and a badge for
 * approved sellers. Each bind fills all four views from one User, and this holder attaches no
 * click handlers.
 */
package com.zennovik.laijian.adapter;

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

public class MyFansAdapter extends BaseRecyclerAdapter<MyFansAdapter.ViewHolder, User> {

    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_my_fans, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position, User data) {
        viewHolder.topicTitle.setText(data.nick_name);
        viewHolder.topicContent.setText(data.about_me);

        // The badge shows only when both tests pass; for example, a seller whose sell_status is
        // not PASS gets none. Both branches set visibility, so a recycled row never keeps the
        // previous user's badge.
        if (data.user_type == User.USER_TYPE_SALER && data.sell_status == User.STATUS_PASS) {
            viewHolder.v.setVisibility(View.VISIBLE);
        } else {
            viewHolder.v.setVisibility(View.GONE);
        }

        // Loads through the icon's own context; the placeholder and error drawables cover loading
        // and failed downloads, and dontAnimate skips the fade-in.
        Glide.with(viewHolder.icon.getContext())
                .load(data.upfile)
                .transform(DataUtil.circleTransform)
                .placeholder(R.drawable.default_user_icon)
                .error(R.drawable.default_user_icon)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.icon);
    }

    class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {

        TextView topicTitle;
        TextView topicContent;
        ImageView icon;
        View v;

        protected ViewHolder(View mView) {
            super(mView);
            topicTitle = (TextView) findView(R.id.topic_title);
            topicContent = (TextView) findView(R.id.topic_content);
            icon = (ImageView) findView(R.id.icon);
            v = findView(R.id.fans_v);
        }
    }
}
