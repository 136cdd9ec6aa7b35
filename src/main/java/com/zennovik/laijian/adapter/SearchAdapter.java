/*
 * Shows mixed search results, both users and topics, in one list, using the view type stored on
 * each SearchBean. Each type has its own holder whose onBind fills its own layout; the base holder
 * only holds the shared name, icon and section-header views. refresh records the index of the
 * first topic, so a header shows only on that row and on position 0. User-row buttons and topic
 * rows pass their adapter position as a tag to the listener given to the constructor.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bean.SearchBean;
import com.zennovik.laijian.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseRecyclerAdapter<SearchAdapter.ViewHolder, SearchBean> {

    private Context context;
    private View.OnClickListener listener;
    /**
     * Index of the first topic result from the last refresh; it is 0 before any refresh and stays
     * the same if a refresh contains no topics.
     */
    private int topicIndex;

    public SearchAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
        // Gives the inherited list an empty starting value before any refresh.
        mDataList = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type field is used directly as the view type, so it must match the
        // SearchBean.TYPE_* constants that createViewHolder switches on.
        return getItemData(position).type;
    }

    @Override
    public void refresh(List<SearchBean> mList) {
        super.refresh(mList);
        // Scans the new list after the parent refresh; e.g. types [user, user, topic, topic] give
        // topicIndex 2. A null list throws here.
        for (int i = 0; i < mList.size(); i++) {
            SearchBean s = mList.get(i);
            if (s.type == SearchBean.TYPE_TOPIC) {
                topicIndex = i;
                break;
            }
        }
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int i) {
        ViewHolder viewHolder;
        switch (i) {
            case SearchBean.TYPE_USER:
                View userView = layoutInflater.inflate(R.layout.list_search_user, viewGroup, false);
                viewHolder = new UserViewHolder(userView);

                break;
            case SearchBean.TYPE_TOPIC:
            // Unknown types fall through to the topic layout.
            default:

                View topicView = layoutInflater.inflate(R.layout.list_search, viewGroup, false);
                viewHolder = new TopicViewHolder(topicView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i, SearchBean data) {

        viewHolder.onBind(i, data);
    }

    class ViewHolder extends BaseRecyclerViewHolder {

        TextView name;
        ImageView icon;
        View head;

        protected ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Empty by default; each subclass overrides it to fill its own layout.
         */
        void onBind(int position, SearchBean data) {

        }

    }

    class UserViewHolder extends ViewHolder {

        TextView idAuth;
        View button;

        protected UserViewHolder(View itemView) {
            super(itemView);
            name = (TextView) findView(R.id.list_search_user_name);
            idAuth = (TextView) findView(R.id.list_search_user_auth);
            icon = (ImageView) findView(R.id.list_search_user_icon);
            head = findView(R.id.list_search_user_head);
            button = findView(R.id.list_search_user_button);
            button.setOnClickListener(listener);
        }

        @Override
        void onBind(int position, SearchBean data) {
            // The user header appears only at position 0, which lines it up with the start of the
            // list.
            if (position == 0) {
                head.setVisibility(View.VISIBLE);
            } else {
                head.setVisibility(View.GONE);
            }
            // Shows name when it is set and falls back to nick_name when it is empty or null.
            if (TextUtils.isEmpty(data.user.name)) {
                name.setText(data.user.nick_name);
            } else {
                name.setText(data.user.name);
            }

            idAuth.setText(data.user.id_auth);

            // Hides the button on the current user's own row; BaseApplication.user must be set
            // before binding.
            if (TextUtils.equals(data.user.user_id, BaseApplication.user.getUser_id())) {
                button.setVisibility(View.GONE);
            } else {
                button.setVisibility(View.VISIBLE);
                // The position tag lets the listener find the SearchBean for this row.
                button.setTag(position);
            }
            Glide.with(context)
                    .load(data.user.upfile)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(DataUtil.circleTransform)
                    .placeholder(R.drawable.default_user_icon)
                    .error(R.drawable.default_user_icon)
                    .into(icon);
        }
    }

    class TopicViewHolder extends ViewHolder {
        TextView title;
        TextView content;
        View topic;

        protected TopicViewHolder(View itemView) {
            super(itemView);
            name = (TextView) findView(R.id.list_search_topic_name);
            icon = (ImageView) findView(R.id.list_search_topic_icon);
            title = (TextView) findView(R.id.list_search_topic_title);
            content = (TextView) findView(R.id.list_search_topic_content);
            head = findView(R.id.list_search_topic_head);
            topic = findView(R.id.list_search_topic);
            // Avatar clicks go to the shared handler, which reads the user_id tag set in onBind.
            icon.setOnClickListener(DataUtil.userIconClick);
            topic.setOnClickListener(listener);
        }

        @Override
        void onBind(int position, SearchBean data) {
            // The header marks the first topic result, using topicIndex from the last refresh.
            if (position == topicIndex) {
                head.setVisibility(View.VISIBLE);
            } else {
                head.setVisibility(View.GONE);
            }
            name.setText(data.topic.name);
            title.setText(data.topic.topic.title);
            content.setText(data.topic.topic.content);
            icon.setTag(data.topic.user_id);
            topic.setTag(position);
            Glide.with(context)
                    .load(data.topic.upfile)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(DataUtil.circleTransform)
                    .placeholder(R.drawable.default_user_icon)
                    .error(R.drawable.default_user_icon)
                    .into(icon);
        }
    }
}
