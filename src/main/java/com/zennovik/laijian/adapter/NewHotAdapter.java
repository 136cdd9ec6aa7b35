/*
 * A simpler RecyclerView adapter over its own list of post records, drawn with the item_recycler
 * layout. onRefresh or clear replace the list and redraw everything. Each bind copies the poster's
 * name, position and rounded avatar, the post text and a center-cropped post image into the row.
 * Empty fields leave the matching view untouched. The same text is written into both content and
 * contentHide.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.NewHot;
import com.zennovik.laijian.util.glide.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class NewHotAdapter extends RecyclerView.Adapter<NewHotAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private List<NewHot> datas;
    private View.OnClickListener listener;
    /**
     * Holds only the item most recently bound; each onBindViewHolder call overwrites it.
     */
    private NewHot newHot;

    public NewHotAdapter() {
    }

    /**
     * This constructor creates the inflater and the empty list that onCreateViewHolder and
     * getItemCount depend on.
     */
    public NewHotAdapter(Context context, View.OnClickListener listener) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.listener = listener;
        datas = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_recycler, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // position indexes straight into datas, which stays in step with the RecyclerView because
        // every change calls notifyDataSetChanged.
        newHot = datas.get(position);
        if (!TextUtils.isEmpty(newHot.user.nick_name)) {
            holder.nickName.setText(newHot.user.nick_name);
        }
        if (!TextUtils.isEmpty(newHot.user.position)) {
            holder.position.setText(newHot.user.position);
        }
        if (!TextUtils.isEmpty(newHot.user.upfile)) {
            // The avatar goes through GlideRoundTransform with argument 5 and shows ic_user_round
            // both while loading and on failure.
            Glide.with(mContext).load(newHot.user.upfile).
                    placeholder(R.drawable.ic_user_round).
                    error(R.drawable.ic_user_round).
                    transform(new GlideRoundTransform(mContext, 5)).
                    diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.icon);
        }
        if (!TextUtils.isEmpty(newHot.content)) {
            holder.content.setText(newHot.content);
            holder.contentHide.setText(newHot.content);
        }
        if (!TextUtils.isEmpty(newHot.upfile)) {
            // Unlike the avatar, the post image uses DiskCacheStrategy.ALL, so it can be reloaded
            // from disk. dontAnimate skips Glide's fade.
            Glide.with(mContext).load(newHot.upfile).error(R.drawable.loading_placeholder).
                    diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().dontAnimate().into(holder.pic);
        }

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the list rather than appending. A null or empty argument leaves it empty, so the
     * view shows no rows.
     */
    public void onRefresh(List<NewHot> datas1) {
        datas.clear();
        if (datas1 != null && !datas1.isEmpty()) {
            datas.addAll(datas1);
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up item_recycler child views once; only some of them are filled by onBindViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private ImageView like;
        private ImageView comment;
        private ImageView share;
        private TextView nickName;
        private TextView position;
        private TextView focus;
        private TextView content;
        private TextView likeNum;
        private TextView commentNum;
        private TextView contentHide;
        private ImageView pic;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_details_icon_iv);
            like = (ImageView) itemView.findViewById(R.id.item_hot_like_iv);
            comment = (ImageView) itemView.findViewById(R.id.item_hot_ask_iv);
            share = (ImageView) itemView.findViewById(R.id.item_hot_share_iv);
            nickName = (TextView) itemView.findViewById(R.id.item_details_name_tv);
            position = (TextView) itemView.findViewById(R.id.item_details_position_tv);
            focus = (TextView) itemView.findViewById(R.id.item_details_focus_tv);
            content = (TextView) itemView.findViewById(R.id.item_hot_content_tv);
            likeNum = (TextView) itemView.findViewById(R.id.item_hot_like_num_tv);
            commentNum = (TextView) itemView.findViewById(R.id.item_hot_ask_num_tv);
            contentHide = (TextView) itemView.findViewById(R.id.item_hot_content_hide_tv);
            pic = (ImageView) itemView.findViewById(R.id.item_hot_pic_iv);
        }


    }

}
