/*
 * Renders a feed of Hot topic rows with author details, text, time, like and question controls,
 * and a nested thumbnail grid. Like state is kept per row position: indexList holds positions
 * drawn as liked, seeded from each item's dianzan flag on its first bind, while clickList and
 * clickunList record likes and unlikes that TopicService confirmed, so a rebound row shows an
 * adjusted count. A tap on the heart or the count sets the shared topic_id, then likeit or
 * disLikeit sends the request and its callback updates views and lists. Question taps open an
 * activity chosen by the item's question count.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zennovio.lib.DensityUtil;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.home.NAskActicity;
import com.zennovik.laijian.activity.home.NoAskActivity;
import com.zennovik.laijian.activity.home.ShowPicActivity;
import com.zennovik.laijian.bean.Hot;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.Pic_urls;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.TopicService;
import com.zennovik.laijian.util.DataUtil;
import com.zennovik.laijian.util.MyGridLayoutManager;
import com.zennovik.laijian.util.glide.GlideRoundTransform;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The four position lists hold Integer row positions, not topic ids, so they only describe the
 * right rows while each position keeps the same item; clearList empties them together.
 */
public class HotAdapter extends BaseRecyclerAdapter<HotAdapter.ViewHolder, Hot> {
    private ImageView like;
    /**
     * Receives taps on the avatar, name and position views; each of those views carries the
     * author's user_id as its tag when the listener runs.
     */
    private View.OnClickListener listener;
    /**
     * Written by a like or count tap just before likeit or disLikeit runs, and read there
     * synchronously when the request parameters are built, so each request carries the topic of
     * the row that was tapped.
     */
    private int topic_id;
    /**
     * Pixel width of the display, set by every outer ViewHolder constructor; ImgAdapter divides it
     * to size thumbnail cells.
     */
    private int screenWidth;
    /**
     * Positions whose heart is drawn filled; a tap on a position in this list sends an unlike,
     * otherwise a like.
     */
    private ArrayList<Integer> indexList = new ArrayList<>();
    /**
     * Positions bound at least once; after the first bind the item's dianzan flag no longer
     * changes indexList for that position, so local like changes survive scrolling.
     */
    private ArrayList<Integer> isBindList = new ArrayList<>();
    /**
     * Positions liked through a successful like request; when the item's dianzan is 0 the bound
     * count shows one more than attitudes_count.
     */
    private ArrayList<Integer> clickList = new ArrayList<>();
    /**
     * Positions unliked through a successful unlike request; when the item's dianzan is 1 the
     * bound count shows one less.
     */
    private ArrayList<Integer> clickunList = new ArrayList<>();
    private Context mContext;

    public HotAdapter(View.OnClickListener ls, Context context) {
        this.mContext = context;

        this.listener = ls;
    }

    /**
     * Empties all four position lists at once, so the next bind of every position reseeds its like
     * state from the item's dianzan flag.
     */
    public void clearList() {
        indexList.clear();
        isBindList.clear();
        clickList.clear();
        clickunList.clear();
    }

    @Override
    public HotAdapter.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.hot_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos, Hot data) {
        // All row binding goes through bindViewHolder, which needs the Hot item for the position.
        bindViewHolder(holder, pos, data);
    }

    /**
     * Sends a like for the topic held in topic_id and, on success, marks the row liked in its
     * views and in the position lists.
     */
    private void likeit(final ViewHolder holder, final Hot data) {
        // The like button's tag holds the row position written by bindViewHolder.
        final int pos = (int) holder.like.getTag();
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("topic_id", topic_id + "");
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                holder.like.setEnabled(true);
                // A recycled holder may have been rebound to another row while the request ran, so
                // the icon and count are only changed when the button still carries the starting
                // position.
                if ((int) holder.like.getTag() == pos) {
                    holder.like.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_heart_h));
                    // The count label's tag holds the item's dianzan from bind time: with 1 the
                    // raw attitudes_count is shown, with 0 one is added, so attitudes_count 5
                    // shows 6.
                    if ((int) holder.like_count.getTag() == 1) {
                        holder.like_count.setText("赞 " + data.attitudes_count);
                    } else {
                        holder.like_count.setText("赞 " + (data.attitudes_count + 1));
                    }
                }
                // pos is the row position the like button carried when the request started.
                indexList.add(pos);
                // Recording the position in clickList and dropping it from clickunList lets a
                // later bind show the adjusted count without a new fetch.
                clickList.add(pos);
                for (int i = 0; i < clickunList.size(); i++) {
                    if (clickunList.get(i) == pos) {
                        clickunList.remove(i);
                    }
                }
            }

            @Override
            public void onFailure(int code, String responseTip) {
                // On failure only the button is re-enabled; icon, count and lists stay as they
                // were.
                holder.like.setEnabled(true);
            }
        };
        TopicService.like(mContext, httpEntity);
    }

    /**
     * Sends an unlike for the topic in topic_id; on success restores the empty heart and moves the
     * row's position out of indexList and clickList into clickunList.
     */
    private void disLikeit(final ViewHolder holder, final Hot data) {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("topic_id", topic_id + "");
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                // This callback takes the position from the button's tag at the time it runs,
                // rather than one captured when the request started.
                holder.like.setEnabled(true);
                // With dianzan 1 one is taken off the count, so attitudes_count 5 shows 4; with
                // dianzan 0 the raw count is shown.
                if ((int) holder.like_count.getTag() == 1) {
                    holder.like_count.setText("赞 " + (data.attitudes_count - 1));
                } else {
                    holder.like_count.setText("赞 " + data.attitudes_count);
                }
                holder.like.setImageResource(R.drawable.ic_heart);
                for (int i = 0; i < indexList.size(); i++) {
                    if (indexList.get(i) == (int) holder.like.getTag()) {
                        indexList.remove(i);
                    }
                }
                for (int i = 0; i < clickList.size(); i++) {
                    if (clickList.get(i) == (int) holder.like.getTag()) {
                        clickList.remove(i);
                    }
                }
                clickunList.add((int) holder.like.getTag());
            }

            @Override
            public void onFailure(int code, String responseTip) {
                holder.like.setEnabled(true);
                // The server's response tip is shown to the user as a short toast.
                Toast.makeText(mContext, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        TopicService.disLike(mContext, httpEntity);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {

    }

    /**
     * Binds one Hot item to a row: settles like state for the position, fills the text views, tags
     * views for the click handlers, wires listeners, loads the avatar and sets up the picture
     * grid.
     */
    private void bindViewHolder(final ViewHolder viewHolder, final int pos, final Hot data) {
        // The item's dianzan flag only seeds indexList on the first bind of a position; later
        // binds keep whatever likes and unlikes happened locally.
        if (data.dianzan == 1 && !isBindList.contains(pos)) {
            if (!indexList.contains(pos)) {
                indexList.add(pos);
            }
        } else if(data.dianzan == 0 && !isBindList.contains(pos)){
            for (int i = 0; i < indexList.size(); i++) {
                if (indexList.get(i) == pos) {
                    indexList.remove(i);
                }
            }
        }
       // Marking the position as bound must come after the seeding step above, or the first bind
       // would skip it.
       if(!isBindList.contains(pos)){
           isBindList.add(pos);
       }
        if (indexList != null) {
            viewHolder.like.setImageDrawable(indexList.contains(pos) ? mContext.getResources().getDrawable(R.drawable.ic_heart_h) : mContext.getResources().getDrawable(R.drawable.ic_heart));
        } else {
            viewHolder.like.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_heart));
        }
        // A null content shows as empty text.
        viewHolder.content.setText(data.content == null ? "" : data.content);
        viewHolder.name.setText(data.user.nick_name);

        // An empty position string shows the set_position resource text instead.
        if (data.user.position.equals("")) {
            viewHolder.position.setText(R.string.set_position);
        } else {
            viewHolder.position.setText(data.user.position);
        }
        // A question count of zero shows the ask_to resource text; otherwise the count is shown
        // with a suffix.
        if (data.ques_number == 0) {
            viewHolder.ask_count.setText(R.string.ask_to);
        } else {
            viewHolder.ask_count.setText(data.ques_number + "条问答");
        }

        // created_at is in seconds; multiplying by 1000L gives milliseconds in long arithmetic, so
        // a value such as 3,000,000 seconds becomes 3,000,000,000 without overflowing int.
        viewHolder.date.setText(DataUtil.formatTime(data.created_at * 1000L));

        // A local unlike on an item with dianzan 1 shows attitudes_count minus one, a local like
        // on one with dianzan 0 shows plus one; any other case shows the raw count, with zero
        // shown as the label alone. E.g. dianzan 0, attitudes_count 2, position in clickList shows
        // 3.
        if (clickunList.contains(pos) && data.dianzan == 1) {
            viewHolder.like_count.setText("赞 " + (data.attitudes_count - 1));
        } else if (clickList.contains(pos) && data.dianzan == 0) {
            viewHolder.like_count.setText("赞 " + (data.attitudes_count + 1));
        } else {
            if (data.attitudes_count == 0) {
                viewHolder.like_count.setText("赞");
            } else {
                viewHolder.like_count.setText("赞 " + data.attitudes_count);
            }
        }
        // These tags are read later by the click handlers and request callbacks: dianzan decides
        // the count adjustment, and pos identifies the row and is checked against indexList.
        viewHolder.like_count.setTag(data.dianzan);
        viewHolder.like.setTag(pos);


        // A tap without a logged-in user only shows a toast; otherwise it sets topic_id and sends
        // an unlike or a like depending on whether the tagged position is in indexList, disabling
        // the heart until the request callback re-enables it.
        viewHolder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                    Toast.makeText(mContext, R.string.login_in, Toast.LENGTH_SHORT).show();
                } else {
                    int position = (int) v.getTag();//获取实际的索引

                    topic_id = data.topic_id;//获取点赞对应条目的话题id
                    if (indexList.contains(position)) {//已点赞时取消
                        disLikeit(viewHolder, data);
                        v.setEnabled(false);
                    } else {//未点赞时点赞
                        likeit(viewHolder, data);
                        v.setEnabled(false);
                    }
                }
            }
        });

        // The count label starts the same like or unlike as the heart, reading the position from
        // the heart's tag and disabling the heart.
        viewHolder.like_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                    Toast.makeText(mContext, R.string.login_in, Toast.LENGTH_SHORT).show();
                } else {
                    int position = (int) viewHolder.like.getTag();//获取实际的索引

                    topic_id = data.topic_id;//获取点赞对应条目的话题id
                    if (indexList.contains(position)) {//已点赞时取消
                        disLikeit(viewHolder, data);
                        viewHolder.like.setEnabled(false);
                    } else {//未点赞时点赞
                        likeit(viewHolder, data);
                        viewHolder.like.setEnabled(false);
                    }
                }
            }
        });

        // The avatar is loaded with rounded corners and without disk caching; the placeholder also
        // stands in when loading fails.
        Glide.with(viewHolder.user.getContext())
                .load(data.user.upfile)
                .placeholder(R.drawable.ic_user_round)
                .error(R.drawable.ic_user_round)
                .transform(new GlideRoundTransform(mContext, 5))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(viewHolder.user);

        // Each author view carries the user_id as its tag, so the shared listener can tell which
        // author was tapped.
        viewHolder.user.setTag(data.user.user_id);
        viewHolder.user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        viewHolder.name.setTag(data.user.user_id);
        viewHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        viewHolder.position.setTag(data.user.user_id);
        viewHolder.position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });


        // The nested grid gets a new adapter on each bind, built from this item's picture and
        // thumbnail lists.
        ImgAdapter imgAdapter = new ImgAdapter(data.pic_urls, data.thumbnails_urls);
        viewHolder.img_rv.setHasFixedSize(true);
        viewHolder.img_rv.setAdapter(imgAdapter);
        // Span count and direction follow the picture count: 1 picture uses a single vertical
        // column, 2 and 4 use two spans, 3 uses one horizontal row, and 5 or more use three spans;
        // an empty list also falls through to the last branch.
        if (data.pic_urls.size() == 1) {
            GridLayoutManager gm = new GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false);
            viewHolder.img_rv.setLayoutManager(gm);
        } else if (data.pic_urls.size() <= 2 && data.pic_urls.size() > 1) {
            GridLayoutManager gm = new MyGridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false, 2, 2);
            viewHolder.img_rv.setLayoutManager(gm);
        } else if (data.pic_urls.size() == 3) {
            GridLayoutManager gm = new MyGridLayoutManager(mContext, 1, GridLayoutManager.HORIZONTAL, false, 1, 1);
            viewHolder.img_rv.setLayoutManager(gm);
        } else if (data.pic_urls.size() == 4) {
            GridLayoutManager gm = new MyGridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false, 2, 1);
            viewHolder.img_rv.setLayoutManager(gm);
        } else if (data.pic_urls.size() > 4 && data.pic_urls.size() <= 6) {
            GridLayoutManager gm = new MyGridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false, 2, 1);
            viewHolder.img_rv.setLayoutManager(gm);
        } else {
            GridLayoutManager gm = new MyGridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false, 3, 1);
            viewHolder.img_rv.setLayoutManager(gm);
        }


        // Without a logged-in user only a toast is shown; otherwise the topic and author details
        // are passed to NoAskActivity when the item has no questions yet, or to NAskActicity when
        // it has some.
        viewHolder.ask_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                    Toast.makeText(mContext, "您还没有登录，请先登录~~~", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(IntentParam.TOPIC_ID, "" + data.topic_id);
                    intent.putExtra(IntentParam.USERNAME, data.user.nick_name);
                    intent.putExtra(IntentParam.UPFILE, data.user.upfile);
                    intent.putExtra(IntentParam.ID, data.user.user_id);

                    if (data.ques_number == 0) {
                        intent.setClass(mContext, NoAskActivity.class);
                    } else {
                        intent.setClass(mContext, NAskActicity.class);
                    }
                    mContext.startActivity(intent);
                }
            }
        });

        // Same behaviour as the question count tap, started from the ask icon.
        viewHolder.ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                    Toast.makeText(mContext, "您还没有登录，请先登录~~~", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(IntentParam.TOPIC_ID, "" + data.topic_id);
                    intent.putExtra(IntentParam.USERNAME, data.user.nick_name);
                    intent.putExtra(IntentParam.UPFILE, data.user.upfile);
                    intent.putExtra(IntentParam.ID, data.user.user_id);
                    if (data.ques_number == 0) {
                        intent.setClass(mContext, NoAskActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        intent.setClass(mContext, NAskActicity.class);
                        mContext.startActivity(intent);
                    }
                }
            }
        });


    }

    /**
     * Grid adapter for one row's pictures: the item count comes from the picture list, each cell
     * loads the thumbnail URL at the same index, and a tap opens the full list in ShowPicActivity.
     */
    class ImgAdapter extends RecyclerView.Adapter<ImgAdapter.MyViewHolder> {

        /**
         * Every cell in one grid gets the same view type, since the type depends only on the list
         * size.
         */
        public final int ZERO_TO_ONE = 0;
        public final int ONE_TO_TWO = 1;
        public final int THREE = 2;
        public final int FOUR = 3;
        public final int FIVE_TO_SIX = 4;
        public final int SEVEN_TO_NINE = 5;
        private ArrayList<Pic_urls> list;
        private String[] thumbnails_urls;
        private ArrayList<String> smallList;
        private ArrayList<String> pathList = new ArrayList<>();

        /**
         * thumbnails_urls is indexed by the same positions as list, so it needs at least
         * list.size() entries for binding to find a thumbnail for every cell.
         */
        public ImgAdapter(ArrayList<Pic_urls> list, String[] thumbnails_urls) {
            this.list = list;
            this.thumbnails_urls = thumbnails_urls;
            smallList = new ArrayList<>();
            for (int i = 0; i < thumbnails_urls.length; i++) {
                smallList.add(thumbnails_urls[i]);
            }
        }


        /**
         * Maps the picture count to a view type: 0 or 1 is ZERO_TO_ONE, 2 is ONE_TO_TWO, 3 THREE,
         * 4 FOUR, 5 or 6 FIVE_TO_SIX, and 7 or more SEVEN_TO_NINE.
         */
        @Override
        public int getItemViewType(int position) {

            int type;
            if (list.size() <= 1) {
                type = ZERO_TO_ONE;
            } else if (list.size() == 2) {
                type = ONE_TO_TWO;
            } else if (3 == list.size()) {
                type = THREE;
            } else if (list.size() == 4) {
                type = FOUR;
            } else if (5 <= list.size() && 6 >= list.size()) {
                type = FIVE_TO_SIX;
            } else {
                type = SEVEN_TO_NINE;
            }
            return type;
        }


        /**
         * Cells are square, one third of the width left after subtracting a fixed dp margin, with
         * small right or bottom padding as spacing: if dip2px gives 276 px for 92 dp on a 1080 px
         * screen, a cell is (1080 - 276) / 3 = 268 px.
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.img_rv_layout, parent, false);
            if (viewType == SEVEN_TO_NINE) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        (screenWidth - DensityUtil.dip2px(mContext, 92)) / 3,
                        (screenWidth - DensityUtil.dip2px(mContext, 92)) / 3);
                v.setLayoutParams(lp);
                v.setPadding(0, 0, DensityUtil.dip2px(mContext, 1), DensityUtil.dip2px(mContext, 0));
            } else if (viewType == FIVE_TO_SIX) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        (screenWidth - DensityUtil.dip2px(mContext, 92)) / 3,
                        (screenWidth - DensityUtil.dip2px(mContext, 92)) / 3);
                v.setLayoutParams(lp);
                v.setPadding(0, 0, DensityUtil.dip2px(mContext, 1), DensityUtil.dip2px(mContext, 1));
            } else if (viewType == THREE) {
                // Three pictures subtract a 96 dp margin instead of 92 dp, giving slightly smaller
                // cells.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        (screenWidth - DensityUtil.dip2px(mContext, 96)) / 3,
                        (screenWidth - DensityUtil.dip2px(mContext, 96)) / 3);
                v.setLayoutParams(lp);
                v.setPadding(0, 0, DensityUtil.dip2px(mContext, 1), DensityUtil.dip2px(mContext, 1));
            } else if (viewType == FOUR) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        (screenWidth - DensityUtil.dip2px(mContext, 92)) / 3,
                        (screenWidth - DensityUtil.dip2px(mContext, 92)) / 3);
                v.setLayoutParams(lp);
                v.setPadding(0, 0, DensityUtil.dip2px(mContext, 0), DensityUtil.dip2px(mContext, 1));
            } else if (viewType == ONE_TO_TWO) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        (screenWidth - DensityUtil.dip2px(mContext, 92)) / 3,
                        (screenWidth - DensityUtil.dip2px(mContext, 92)) / 3);
                v.setLayoutParams(lp);
                v.setPadding(0, DensityUtil.dip2px(mContext, 3), DensityUtil.dip2px(mContext, 0), DensityUtil.dip2px(mContext, 1));
            } else {
                // A single picture gets a tall cell: if 108 dp is 324 px on a 1080 px screen,
                // height is 756 px and width is 756 / 3 * 2 = 504 px, the integer division
                // happening first.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        (screenWidth - DensityUtil.dip2px(mContext, 108)) / 3 * 2,
                        screenWidth - DensityUtil.dip2px(mContext, 108));
                v.setLayoutParams(lp);
                v.setPadding(0, DensityUtil.dip2px(mContext, 1), DensityUtil.dip2px(mContext, 3), DensityUtil.dip2px(mContext, 3));
            }
            MyViewHolder viewHolder = new MyViewHolder(v);


            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            // Thumbnails are center-cropped into the cell, cached on disk in full and shown
            // without animation, with the placeholder also used on error.
            Glide.with(mContext)
                    .load(smallList.get(position))
                    .placeholder(R.drawable.loading_placeholder)
                    .error(R.drawable.loading_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .dontAnimate()
                    .into(holder.small);
            holder.small.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pathList is cleared before refilling so repeated taps do not append the same
                    // URLs again; it is filled from each picture's thumbnail_pic field, not from
                    // smallList.
                    pathList.clear();
                    for (int i = 0; i < list.size(); i++) {
                        pathList.add(list.get(i).thumbnail_pic);
                    }
                    Intent intent = new Intent(mContext, ShowPicActivity.class);
                    // The viewer receives the URL list and the tapped index under the keys
                    // "img_url_list" and "postion".
                    intent.putExtra("img_url_list", pathList);
                    intent.putExtra("postion", position);
                    mContext.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView small;

            protected MyViewHolder(View mView) {
                super(mView);
                small = (ImageView) mView.findViewById(R.id.small);
            }
        }

    }


    /**
     * Looks up the row's views once per holder; the constructor also records the display width
     * into the outer screenWidth field used to size grid cells.
     */
    class ViewHolder extends BaseRecyclerViewHolder {

        ImageView user, like, ask;
        TextView name, date, like_count, ask_count, position,focus;
        RecyclerView img_rv;
        TextView content;


        public ViewHolder(View mView) {
            super(mView);
            user = (ImageView) mView.findViewById(R.id.user_icon);
            like = (ImageView) mView.findViewById(R.id.like_pic);
            ask = (ImageView) mView.findViewById(R.id.ask_pic);
            name = (TextView) mView.findViewById(R.id.name);
            date = (TextView) mView.findViewById(R.id.date);
            like_count = (TextView) mView.findViewById(R.id.like_count);
            ask_count = (TextView) mView.findViewById(R.id.ask_count);
            position = (TextView) findView(R.id.item_hot_tv_position);

            focus = (TextView) findView(R.id.focus);

            img_rv = (RecyclerView) findView(R.id.img_rv);
            content = (TextView) findView(R.id.content);
            position = (TextView) findView(R.id.item_hot_tv_position);
            // Reading the width here means screenWidth is set before any row's image grid creates
            // its cells.
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
        }
    }
}
