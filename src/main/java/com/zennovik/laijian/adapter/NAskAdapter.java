/*
 * Binds a RecyclerView list of NAsk items and picks one of two layouts per item, depending on
 * whether its vod value is set. Answered items get look, like, dislike and video buttons. Like and
 * dislike state is kept per adapter position in likeList and dislikeList. Those lists are seeded
 * once per position from the server flags is_dianzan and is_tread, then changed only by the
 * success callbacks of the network calls. A click stores the answer_id and the clicked icon in
 * shared fields, then one of four request methods sends user_id, auth_token and answer_id through
 * TopicService. Its callback re-enables the icon and rewrites the counts.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.home.VideoPlayActicity;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.NAsk;
import com.zennovik.laijian.service.TopicService;
import com.zennovik.laijian.util.DataUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class NAskAdapter extends BaseRecyclerAdapter<NAskAdapter.ViewHolder, NAsk> {


    /**
     * Used for Toasts, Glide loads, starting the video activity and every TopicService request.
     */
    private Context mContext;
    /**
     * Called by the look button only when the user is logged in and the item's is_around is not 1;
     * the clicked view carries the answer_id as its tag.
     */
    private View.OnClickListener listener;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    private ArrayList<String> boundVodList = new ArrayList<>();
    /**
     * Adapter positions currently shown as liked; membership decides whether a like click sends a
     * like or an unlike, and sets the like icon's selected state on bind.
     */
    private List<Integer> likeList = new ArrayList<>();
    /**
     * Adapter positions currently shown as disliked; used the same way as likeList for the dislike
     * icon.
     */
    private List<Integer> dislikeList = new ArrayList<>();
    /**
     * Positions already seeded from the server flags; once a position is here, later binds keep
     * the local like/dislike state instead of rereading is_dianzan and is_tread, so toggles made
     * earlier survive scrolling.
     */
    private List<Integer> isBindList = new ArrayList<>();
    /**
     * View types; createViewHolder inflates the answered layout only for TYPE_ANSWERED and the
     * not-answered layout for any other value.
     */
    private final int TYPE_NOT = 0;
    private final int TYPE_ANSWERED = 1;
    /**
     * Set to the item's vod when the video area is clicked and sent as the "video" extra.
     */
    private String path;
    /**
     * Last clicked like and dislike icons; their tags hold the adapter position that the request
     * callbacks add to or remove from the lists.
     */
    private ImageView like;
    private ImageView dislike;
    /**
     * Answer id of the most recently clicked item, copied into the request params when each
     * request is built.
     */
    private int answer_id;

    public NAskAdapter(View.OnClickListener listener, Context context) {
        this.listener = listener;
        this.mContext = context;
    }

    //点赞
    private void likeit(final ViewHolder holder, final NAsk data) {
        // The click handler set this tag to the adapter position just before calling. Capturing it
        // as a final local lets the callback update the right position even if another click
        // replaces the shared like field before the response.
        final int pos = (int) like.getTag();
        HttpEntity entity = new HttpEntity();
        entity.who = this;
        entity.params = new HashMap<>();
        entity.params.put("user_id", BaseApplication.user.getUser_id());
        entity.params.put("auth_token", BaseApplication.user.getAuth_token());
        entity.params.put("answer_id", answer_id + "");
        // Liking and disliking exclude each other, so success selects like, deselects dislike,
        // records pos in likeList and drops it from dislikeList.
        entity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                holder.like.setEnabled(true);
                holder.like.setSelected(true);
                holder.dislike.setSelected(false);
                likeList.add(pos);
                for (int i = 0; i < dislikeList.size(); i++) {
                    if (dislikeList.get(i).intValue() == pos) {
                        dislikeList.remove(i);
                    }
                }
                // The tag holds the item's is_dianzan. When it is 1, attitudes_count already
                // includes this user's like, so it is shown as is; otherwise one is added. For
                // example, a count of 5 shows 5 with tag 1 and 6 with tag 0.
                if ((int) holder.like_count.getTag() == 1) {
                    holder.like_count.setText(data.attitudes_count + "");
                } else {
                    holder.like_count.setText(data.attitudes_count + 1 + "");
                }
                // A server-side tread is already in tread_count, so switching to like shows one
                // less: a tread_count of 3 with is_tread 1 shows 2.
                if (data.is_tread == 1)
                    holder.dislike_count.setText(data.tread_count - 1 + "");
                else
                    holder.dislike_count.setText(data.tread_count + "");
            }

            @Override
            public void onFailure(int code, String responseTip) {
                // Failure only re-enables the icon; the lists and counts stay as they were, so the
                // user can click again.
                holder.like.setEnabled(true);
            }
        };
        TopicService.nLike(mContext, entity);

    }

    //取消赞
    private void delLikeit(final ViewHolder holder, final NAsk data) {
        // Position of the icon being un-liked, captured for the callback for the same reason as in
        // likeit.
        final int pos = (int) like.getTag();
        HttpEntity entity = new HttpEntity();
        entity.who = this;
        entity.params = new HashMap<>();
        entity.params.put("user_id", BaseApplication.user.getUser_id());
        entity.params.put("auth_token", BaseApplication.user.getAuth_token());
        entity.params.put("answer_id", answer_id + "");
        entity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                holder.like.setEnabled(true);
                holder.like.setSelected(false);
                for (int i = 0; i < likeList.size(); i++) {
                    if (likeList.get(i).intValue() == pos) {
                        likeList.remove(i);
                    }
                }
                // With is_dianzan 1 the server count includes this user's like, so removing it
                // shows one less (5 becomes 4). Otherwise the like was only added locally, and the
                // plain server count is restored.
                if ((int) holder.like_count.getTag() == 1) {
                    holder.like_count.setText(data.attitudes_count - 1 + "");
                } else {
                    holder.like_count.setText(data.attitudes_count + "");
                }
            }

            @Override
            public void onFailure(int code, String responseTip) {
                holder.like.setEnabled(true);
            }
        };
        TopicService.nDelLike(mContext, entity);
    }

    //踩
    private void treadit(final ViewHolder holder, final NAsk data) {
        // Adapter position of the clicked dislike icon, captured before the request so the
        // callback uses it.
        final int pos = (int) dislike.getTag();
        HttpEntity entity = new HttpEntity();
        entity.who = this;
        entity.params = new HashMap<>();
        entity.params.put("user_id", BaseApplication.user.getUser_id());
        entity.params.put("auth_token", BaseApplication.user.getAuth_token());
        entity.params.put("answer_id", answer_id + "");
        entity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                holder.dislike.setEnabled(true);
                holder.dislike.setSelected(true);
                // Disliking clears the like selection and removes pos from likeList, keeping the
                // two states exclusive.
                holder.like.setSelected(false);

                dislikeList.add(pos);
                for (int i = 0; i < likeList.size(); i++) {
                    if (likeList.get(i).intValue() == pos) {
                        likeList.remove(i);
                    }
                }
                // Same arithmetic as likeit on the tread side: a tread_count of 3 with is_tread 0
                // shows 4, and with is_tread 1 shows 3.
                if ((int) holder.dislike_count.getTag() == 1) {
                    holder.dislike_count.setText(data.tread_count + "");
                } else {
                    holder.dislike_count.setText(data.tread_count + 1 + "");
                }

                // A like already counted by the server (is_dianzan 1) is taken off the shown like
                // count, since the tread replaces it.
                if (data.is_dianzan == 1) {
                    holder.like_count.setText(data.attitudes_count - 1 + "");
                } else {
                    holder.like_count.setText(data.attitudes_count + "");
                }
            }

            @Override
            public void onFailure(int code, String responseTip) {
                holder.dislike.setEnabled(true);
            }
        };
        TopicService.nDislike(mContext, entity);

    }

    /**
     * Removes the user's tread on the current answer_id. It mirrors delLikeit on the dislike side
     * and leaves the like count unchanged.
     */
    private void delTreadit(final ViewHolder holder, final NAsk data) {
        final int pos = (int) dislike.getTag();
        HttpEntity entity = new HttpEntity();
        entity.who = this;
        entity.params = new HashMap<>();
        entity.params.put("user_id", BaseApplication.user.getUser_id());
        entity.params.put("auth_token", BaseApplication.user.getAuth_token());
        entity.params.put("answer_id", answer_id + "");
        entity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                holder.dislike.setEnabled(true);
                holder.dislike.setSelected(false);
                for (int i = 0; i < dislikeList.size(); i++) {
                    if (dislikeList.get(i).intValue() == pos) {
                        dislikeList.remove(i);
                    }
                }
                // is_tread 1 means the server count holds this user's tread, so it drops by one (3
                // becomes 2); otherwise the original count is shown again.
                if ((int) holder.dislike_count.getTag() == 1) {
                    holder.dislike_count.setText(data.tread_count - 1 + "");
                } else {
                    holder.dislike_count.setText(data.tread_count + "");
                }

            }

            @Override
            public void onFailure(int code, String responseTip) {
                holder.dislike.setEnabled(true);
            }
        };
        TopicService.nDeldisLike(mContext, entity);
    }

    /**
     * Any non-null vod, even an empty string, makes the item TYPE_ANSWERED; only a null vod gives
     * TYPE_NOT.
     */
    private int getItemViewType(NAsk data) {
        int default_type = TYPE_NOT;
        if (data.vod != null)
            default_type = TYPE_ANSWERED;
        return default_type;
    }

    @Override
    public int getItemViewType(int position) {
        NAsk data = getItemData(position);
        return getItemViewType(data);
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int i) {
        View item_view = null;
        ViewHolder answered_viewholder = null;
        // Both layouts use the same ViewHolder class. Only the TYPE_ANSWERED branch of
        // bindViewHolder touches the answer controls, while name, date, content and avatar are set
        // for both.
        switch (i) {
            default:
                item_view = layoutInflater.inflate(R.layout.n_ask_item_not, viewGroup, false);
                answered_viewholder = new ViewHolder(item_view);
                break;
            case TYPE_ANSWERED:
                item_view = layoutInflater.inflate(R.layout.n_ask_item, viewGroup, false);
                answered_viewholder = new ViewHolder(item_view);
                break;
        }
        return answered_viewholder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i, NAsk nask) {
        bindViewHolder(viewHolder, i, nask);
    }

    private void bindViewHolder(final ViewHolder viewHolder, final int i, final NAsk data) {
        // The type is recomputed from the data, so it matches the layout that createViewHolder
        // chose for this position.
        final int item_type = getItemViewType(data);
        switch (item_type) {
            case TYPE_ANSWERED:
                // On the first bind of a position, the server flag is copied into likeList;
                // contains() keeps duplicates out.
                if (data.is_dianzan == 1 && !isBindList.contains(i))//判断是不是点赞过了
                {
                    if (!likeList.contains(i))
                        likeList.add(i);
                } else if (data.is_dianzan == 1 && !isBindList.contains(i)) {
                    for (int j = 0; j < likeList.size(); j++) {
                        if (likeList.get(j) == i) {
                            likeList.remove(j);
                        }
                    }
                }
                if (data.is_tread == 1 && !isBindList.contains(i))//判断是不是踩过了
                {
                    if (!dislikeList.contains(i))
                        dislikeList.add(i);
                } else if (data.is_tread == 0 && !isBindList.contains(i)) {
                    for (int j = 0; j < dislikeList.size(); j++) {
                        if (dislikeList.get(j) == i) {
                            dislikeList.remove(j);
                        }
                    }
                }

                // Marks the position as seeded; from now on only the request callbacks change its
                // list membership.
                if (!isBindList.contains(i))
                    isBindList.add(i);
                if (likeList != null) {
                    viewHolder.like.setSelected(likeList.contains(i));
                } else viewHolder.like.setSelected(false);
                if (dislikeList != null) {
                    viewHolder.dislike.setSelected(dislikeList.contains(i));
                } else
                    viewHolder.dislike.setSelected(false);
                // The answer_id tag lets the outer listener tell which item's look button was
                // pressed.
                viewHolder.look.setTag(data.answer_id);
                viewHolder.look.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty user id means no one is logged in, so the click only shows a
                        // login Toast.
                        if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                            Toast.makeText(mContext, "您还没有登录，请先登录~~~", Toast.LENGTH_SHORT).show();
                        } else {
                            // is_around 1 means the item is already unlocked, so the outer
                            // listener is skipped and a Toast says it can be watched directly.
                            if (data.is_around != 1)
                                listener.onClick(view);
                            else
                                Toast.makeText(mContext, "您现在可以直接观看了~~", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // These tags keep the server flags on the count views, so the request callbacks
                // can tell whether the server counts already include the user's vote.
                viewHolder.like_count.setTag(data.is_dianzan);
                viewHolder.dislike_count.setTag(data.is_tread);
                viewHolder.like.setTag(i);
                viewHolder.like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                            Toast.makeText(mContext, R.string.login_in, Toast.LENGTH_SHORT).show();
                        } else {
                            // Liking or disliking is allowed only for items with is_around 1;
                            // other items show the should_around message.
                            if (data.is_around == 1) {
                                // The shared answer_id and like fields are set before the request
                                // method runs, because it reads them when building the request.
                                answer_id = data.answer_id;
                                like = ((ImageView) view);
                                int pos = (int) view.getTag();
                                like.setTag(pos);
                                // Disabling the icon blocks repeat clicks until the success or
                                // failure callback re-enables it.
                                view.setEnabled(false);
                                // Membership in likeList picks the direction: a position already
                                // liked sends an unlike, any other sends a like.
                                if (likeList.contains((Integer) pos))
                                    delLikeit(viewHolder, data);
                                else
                                    likeit(viewHolder, data);
                            } else {
                                Toast.makeText(mContext, R.string.should_around, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                viewHolder.dislike.setTag(i);
                viewHolder.dislike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                            Toast.makeText(mContext, "您还没有登录，请先登录~~~", Toast.LENGTH_SHORT).show();
                        } else {
                            if (data.is_around == 1) {
                                // Same sequence as the like handler: shared fields first, then
                                // disable, then choose treadit or delTreadit by membership in
                                // dislikeList.
                                answer_id = data.answer_id;
                                dislike = ((ImageView) view);
                                int pos = (int) view.getTag();
                                dislike.setTag(pos);
                                view.setEnabled(false);
                                if (dislikeList.contains((Integer) pos))
                                    delTreadit(viewHolder, data);
                                else
                                    treadit(viewHolder, data);
                            } else {
                                Toast.makeText(mContext, R.string.should_around, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                // An around_count of 0 hides the view count instead of showing "0".
                if (data.around_count == 0)
                    viewHolder.look_count.setVisibility(View.GONE);
                else {
                    viewHolder.look_count.setVisibility(View.VISIBLE);
                    viewHolder.look_count.setText(data.around_count + "");
                }
                // Counts are rewritten from the item's server values on every bind, while the
                // selected state comes from the lists.
                viewHolder.like_count.setText(data.attitudes_count + "");
                viewHolder.dislike_count.setText(data.tread_count + "");
                //加载视频和图片
                if (!TextUtils.isEmpty(data.img)) {
                    Glide.with(mContext).load(data.img)
                            .placeholder(R.drawable.loading_placeholder)
                            .error(R.drawable.loading_placeholder).dontAnimate().centerCrop()
                            .into(viewHolder.video_pic);
                }
                boundVodList.add(data.vod);
                viewHolder.video_layout.setTag(i);
                // The video opens only when is_around is 1; otherwise a Toast asks the user to
                // click look first.
                viewHolder.video_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        path = data.vod;
                        if (data.is_around != 1) {
                            Toast.makeText(mContext, "您还没有围观~~先点击围观吧!", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(mContext, VideoPlayActicity.class);
                            intent.putExtra("video", path);
                            mContext.startActivity(intent);
                        }
                    }
                });
                break;
        }
        viewHolder.name.setText(data.nick_name);
        // create_time is in seconds. Multiplying by 1000L keeps the math in long, because
        // 1,700,000,000 × 1000 would overflow an int.
        viewHolder.date.setText(DataUtil.formatTime(data.create_time * 1000L));
        viewHolder.content.setText(data.content);


        // The avatar is cropped to a circle by DataUtil.circleTransform and is not kept in Glide's
        // disk cache, with ic_user shown while loading and on error.
        Glide.with(mContext).
                load(data.upfile)
                .placeholder(R.drawable.ic_user)
                .error(R.drawable.ic_user)
                .transform(DataUtil.circleTransform)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(viewHolder.user_icon);
    }

    /**
     * Field initializers run after the base constructor returns, so each view is looked up once
     * when the holder is created, not on every bind.
     */
    class ViewHolder extends BaseRecyclerViewHolder {
        private TextView look = (TextView) findView(R.id.want_look);
        private TextView like_count = (TextView) findView(R.id.like_count);
        private TextView dislike_count = (TextView) findView(R.id.dislike_count);
        private TextView look_count = (TextView) findView(R.id.look_count);
        private TextView name = (TextView) findView(R.id.name);
        private TextView content = (TextView) findView(R.id.detail);
        private TextView date = (TextView) findView(R.id.date);
        private ImageView user_icon = (ImageView) findView(R.id.user_icon);
        private ImageView share;
        private ImageView video_pic = (ImageView) findView(R.id.video_pic);
        private ImageView like = (ImageView) findView(R.id.like);
        private ImageView dislike = (ImageView) findView(R.id.dislike);
        private RelativeLayout video_layout = (RelativeLayout) findView(R.id.iv_layout);


        protected ViewHolder(View mView) {
            super(mView);
        }
    }

}
