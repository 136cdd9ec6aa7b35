/*
 * Displays a feed of UserInfo posts in item_user cards, each with text, like and question counts,
 * a date, and a horizontal nested RecyclerView of pictures driven by an ImageAdapter. Rows live in
 * an internal list that clear replaces and addData appends to, each followed by a full rebind.
 * Share, comment and like taps all reach the single listener given at construction; share and
 * comment tag the view with the post, while like tags it with a list holding the post, its count
 * view and the like icon so the listener can update that row in place.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.UserInfo;
import com.zennovik.laijian.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder>{
    private List<UserInfo> datas;
    private Context mContext;
    private LayoutInflater inflater;
    private List<String> topicList;
    private ImageAdapter imageAdapter;
    private View.OnClickListener listener;

    public UserAdapter(Context mContext, View.OnClickListener listener) {
        this.listener = listener;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        datas = new ArrayList<>();
        topicList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return new ViewHolder(inflater.inflate(R.layout.item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final UserInfo info = datas.get(position);
        // Every loaded post shows its card, whatever batch came last.
        holder.cardView.setVisibility(View.VISIBLE);

        // An empty value clears the view's text.
        if (!TextUtils.isEmpty(info.content))
            holder.content.setText(info.content);
        else
            holder.content.setText("");
        // Counts arrive as strings and are shown exactly as received.
        if (!TextUtils.isEmpty(info.attitudes_count))
            holder.likeNum.setText(info.attitudes_count);
        else
            holder.likeNum.setText("");
        if (!TextUtils.isEmpty(info.ques_number))
            holder.commentNum.setText(info.ques_number);
        else
            holder.commentNum.setText("");
        // Only dianzan equal to 1 marks the like icon selected; any other value clears it, which
        // also resets recycled rows.
        if(info.dianzan == 1){
            holder.like.setSelected(true);
        }else{
            holder.like.setSelected(false);
        }

        // A new ImageAdapter and horizontal layout manager are created on every bind, receiving
        // the thumbnail and full-size URL lists together; the picture count label uses the
        // thumbnail list size, so thumbnails_urls must be non-null.
        imageAdapter = new ImageAdapter(mContext,info.thumbnails_urls,info.pic_urls,listener);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recyclerView.setLayoutManager(mLayoutManager);
        holder.recyclerView.setAdapter(imageAdapter);
        holder.count.setText(String.format(mContext.getString(R.string.pic_count),info.thumbnails_urls.size()));
        // create_time is in seconds, so it is scaled to milliseconds first.
        holder.date.setText(DataUtil.formatTime(info.create_time * 1000L));

        holder.share.setTag(info);
        // The wrapper only forwards to the shared listener; the post set as the tag tells it which
        // row was tapped.
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });

        holder.comment.setTag( info );
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick( v );
            }
        });


        // The order is post, count text view, like icon, and any code reading this tag must index
        // it in that order.
        List<Object> tag = new ArrayList<>();
        tag.add(info);
        tag.add(holder.likeNum);
        tag.add(holder.like);
        holder.like.setTag(tag);
        holder.like.setOnClickListener(listener);
    }

    /**
     * Reports whether topic_id equals an entry of topicList, using TextUtils.equals so null ids
     * compare without throwing.
     */
    private boolean getTopic(String topic_id){
        for (String id : topicList){
            if (TextUtils.equals(id,topic_id))
                return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Replaces all rows with topic, which must be non-null.
     */
    public void clear(List<UserInfo> topic){
        datas.clear();
        // With an empty list datas stays empty and the view still refreshes, showing no rows.
        if(!topic.isEmpty())
            datas.addAll(topic);
        notifyDataSetChanged();
    }

    /**
     * An empty batch adds nothing. topic must be non-null because its size is logged.
     */
    public void addData(List<UserInfo> topic){
        if(topic != null && !topic.isEmpty()) {
            datas.addAll(topic);
            notifyDataSetChanged();
        }
        Log.d("___>",""+topic.size());
    }

    /**
     * Caches every view of an item_user card once, so binding only reads these fields.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        private RecyclerView recyclerView;
        private TextView content;
        private TextView likeNum;
        private TextView commentNum;
        private TextView date;
        private TextView count;
        private ImageView like;
        private ImageView share;
        private ImageView comment;
        private CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.item_user_imgs_rv);
            content = (TextView) itemView.findViewById(R.id.item_user_content_tv);
            likeNum = (TextView) itemView.findViewById(R.id.item_user_like_num_tv);
            commentNum = (TextView) itemView.findViewById(R.id.item_user_comment_num_tv);
            date = (TextView) itemView.findViewById(R.id.item_user_date_tv);
            count = (TextView) itemView.findViewById(R.id.item_user_count_tv);
            like = (ImageView) itemView.findViewById(R.id.item_user_like_iv);
            share = (ImageView)itemView.findViewById(R.id.item_user_share_iv);
            comment = (ImageView)itemView.findViewById(R.id.item_user_comment_iv);
            cardView = (CardView) itemView.findViewById(R.id.item_user_card_cv);
        }
    }
}
