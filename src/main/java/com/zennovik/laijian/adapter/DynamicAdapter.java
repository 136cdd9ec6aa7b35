/*
 * Renders feed entries in two layouts chosen by type. A type of 0 gives a comment row built on
 * ViewHolderComment, which adds a rating and text; any other value gives an appointment row.
 * Binding first fills the shared parts (user, time, label, topic summary and two avatars), then
 * the comment parts when the holder is a ViewHolderComment. Topic panel taps go to the
 * constructor's listener tagged with the row position, and both avatars go to
 * DataUtil.userIconClick tagged with user ids.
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
import com.zennovik.laijian.bean.Dynamic;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.util.DataUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DynamicAdapter extends BaseRecyclerAdapter<DynamicAdapter.ViewHolder, Dynamic> {

    private View.OnClickListener listener;

    /**
     * One formatter serves every bind for the topic start time, using the device's default locale.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private static final int TYPE_COMMENT = 1;
    private static final int TYPE_APPOINTMENTS = 2;

    public DynamicAdapter(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewType(getItemData(position));
    }

    private int getItemViewType(Dynamic data) {
        // type 0 is a comment; every other value, not only 1, is treated as an appointment.
        return data.type == 0 ? TYPE_COMMENT : TYPE_APPOINTMENTS;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, Dynamic data) {
        // The holder class, not the data, decides the second step; the two agree because
        // createViewHolder picks the class from the same type.
        bindViewHolder(holder, position, data);
        if (holder instanceof ViewHolderComment) {
            bindViewHolder((ViewHolderComment) holder, position, data);
        }
    }

    /**
     * Comment rows need a non-null data.comment, which is read only for its content and star
     * rating.
     */
    private void bindViewHolder(ViewHolderComment holder, int position, Dynamic data) {
        holder.content.setText(data.comment.content);
        holder.star.setRating(data.comment.star);
    }

    /**
     * Java picks overloads by static type, so a plain ViewHolder argument lands here, and the cast
     * in onBindViewHolder selects the comment overload.
     */
    private void bindViewHolder(ViewHolder holder, int position, Dynamic data) {
        holder.userName.setText(data.user.nick_name);
        holder.time.setText(DataUtil.formatTime(data.create_time * 1000L));
        if (getItemViewType(data) == TYPE_COMMENT) {
            holder.type.setText(R.string.dynamic_comment);
        } else {
            holder.type.setText(R.string.dynamic_appointments);
        }
        // The topic panel's listener is set once per holder, so the row position is passed through
        // the tag.
        holder.topic.setTag(position);
        holder.userIcon.setTag(data.user.id);
        holder.topicIcon.setTag(data.topic.user.id);
        // Strings are resolved through a view's context, since this adapter holds none.
        Context c = holder.topicLength.getContext();
        // topic.time is in seconds like create_time; length goes through formatMinuteTime, and
        // number fills the people count.
        holder.topicTime.setText(c.getString(R.string.dynamic_start_time, format.format(new Date(data.topic.time * 1000L))));
        holder.topicLength.setText(c.getString(R.string.dynamic_topic_time_length, DataUtil.formatMinuteTime(data.topic.length)));
        holder.topicPeople.setText(c.getString(R.string.dynamic_topic_people, data.topic.number));
        holder.topicUser.setText(data.topic.user.name);
        holder.topicTitle.setText(data.topic.title);

        // Both branches set visibility because a recycled holder may carry the other state; only
        // USER_TYPE_BUYER hides the badge.
        if (data.user.user_type == User.USER_TYPE_BUYER) {
            holder.v.setVisibility(View.GONE);
        } else {
            holder.v.setVisibility(View.VISIBLE);
        }

        // Both avatars load as circles with full disk caching and the same default icon while
        // loading and on errors.
        Glide.with(holder.userIcon.getContext())
                .load(data.user.upfile)
                .placeholder(R.drawable.default_user_icon)
                .error(R.drawable.default_user_icon)
                .transform(DataUtil.circleTransform)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.userIcon);
        Glide.with(holder.topicIcon.getContext())
                .load(data.topic.user.upfile)
                .placeholder(R.drawable.default_user_icon)
                .error(R.drawable.default_user_icon)
                .transform(DataUtil.circleTransform)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.topicIcon);
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        if (viewType == TYPE_COMMENT) {
            View view = inflater.inflate(R.layout.list_dynamic_comment, parent, false);
            viewHolder = new ViewHolderComment(view);
        } else {
            View view = inflater.inflate(R.layout.list_dynamic_appointments, parent, false);
            viewHolder = new ViewHolder(view);
        }
        viewHolder.topic.setOnClickListener(listener);
        return viewHolder;
    }

    class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {

        TextView userName = (TextView) findView(R.id.list_dynamic_user_name);
        View v = findView(R.id.list_dynamic_user_v);
        View topic = findView(R.id.list_dynamic_topic);

        TextView time = (TextView) findView(R.id.list_dynamic_time);
        TextView type = (TextView) findView(R.id.list_dynamic_type);
        TextView topicTitle = (TextView) findView(R.id.list_dynamic_topic_title);
        TextView topicUser = (TextView) findView(R.id.list_dynamic_topic_user);
        ImageView userIcon = (ImageView) findView(R.id.list_dynamic_user_icon);
        ImageView topicIcon = (ImageView) findView(R.id.list_dynamic_topic_icon);
        TextView topicTime = (TextView) findView(R.id.list_dynamic_topic_time);
        TextView topicLength = (TextView) findView(R.id.list_dynamic_topic_length);
        TextView topicPeople = (TextView) findView(R.id.list_dynamic_topic_people);

        /**
         * Field initializers run after super(mView) and before the constructor body, so userIcon
         * and topicIcon are already set when the listeners are attached.
         */
        protected ViewHolder(View mView) {
            super(mView);
            userIcon.setOnClickListener(DataUtil.userIconClick);
            topicIcon.setOnClickListener(DataUtil.userIconClick);
        }
    }

    /**
     * These fields initialize after ViewHolder's constructor finishes, so its listeners are in
     * place before the rating and content views are found.
     */
    private class ViewHolderComment extends ViewHolder {

        RatingBar star = (RatingBar) findView(R.id.list_dynamic_star);
        TextView content = (TextView) findView(R.id.list_dynamic_content);

        protected ViewHolderComment(View mView) {
            super(mView);
        }
    }
}
