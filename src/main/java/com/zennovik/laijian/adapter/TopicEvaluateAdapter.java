/*
 * Lists comments on a question, binding each Comment's author nickname, creation time, text and
 * star rating into list_topic_evaluate rows. The author's avatar is loaded by Glide as a circle,
 * with the default user icon as both placeholder and error image. Tapping the avatar hands the
 * author's user id, stored as the view tag, to the shared DataUtil.userIconClick handler. A badge
 * view appears only for authors who are sellers with passed status.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.Comment;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.util.DataUtil;

/**
 * 问题的评论
 */
public class TopicEvaluateAdapter extends BaseRecyclerAdapter<TopicEvaluateAdapter.ViewHolder, Comment> {

    /**
     * Passed to Glide.with so image loads are bound to this context.
     */
    public Context mContext;

    public TopicEvaluateAdapter(Context context){
        this.mContext =context;
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater mInflater, ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.list_topic_evaluate,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, Comment comment) {
        holder.name.setText(comment.user.nick_name);
        holder.time.setText(comment.create_time);
        holder.content.setText(comment.content);
        holder.mRatingBar.setRating(comment.star);
        holder.icon.setTag( comment.user.getUser_id() );
        holder.icon.setOnClickListener(DataUtil.userIconClick);
        // Both conditions are needed: a seller with any status other than STATUS_PASS gets no
        // badge. The else branch hides the badge again on recycled rows that showed it before.
        if(comment.user.user_type==User.USER_TYPE_SALER && comment.user.sell_status==User.STATUS_PASS){
            holder.v.setVisibility(View.VISIBLE);
        }else{
            holder.v.setVisibility(View.GONE);
        }
        // dontAnimate skips the placeholder-to-image fade, and DiskCacheStrategy.ALL keeps both
        // the source and the transformed image in the disk cache.
        Glide.with(mContext).load(comment.user.upfile).transform(DataUtil.circleTransform)
                .error(R.drawable.default_user_icon).placeholder(R.drawable.default_user_icon)
                .dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.icon);
    }

    class ViewHolder extends BaseRecyclerViewHolder{

        TextView name,time,content;
        ImageView icon;
        RatingBar mRatingBar;
        View v;
        protected ViewHolder(View mView) {
            super(mView);

            name = (TextView) findView(R.id.name);
            time = (TextView) findView(R.id.time);
            content = (TextView) findView(R.id.content);
            icon = (ImageView) findView(R.id.icon);
            mRatingBar = (RatingBar) findView(R.id.rattingbar);
            v = findView(R.id.evaluate_v);
        }
    }
}
