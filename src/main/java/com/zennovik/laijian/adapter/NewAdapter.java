/*
 * Binds post records into recycler rows inflated from item_hot, sizing and spacing every row from
 * the screen size read once in the constructor, scaled against a 720-pixel-wide, 1280-pixel-high
 * reference. onBindViewHolder resets the row layout first and then fills each part in turn: name,
 * position, content, likes, comments, follow button, avatar, picture pager, share and title. Most
 * taps go to the single listener passed in, and each view's tag carries what that listener needs.
 * addFocus and removeFocus change the follow flag in the adapter's list and rebind that row. type
 * picks whether the follow button can appear.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.person.PictureActivity;
import com.zennovik.laijian.bean.NewHot;
import com.zennovik.laijian.util.MarginUtils;
import com.zennovik.laijian.util.glide.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class NewAdapter extends BaseRecyclerAdapter<NewAdapter.ViewHolder, NewHot> {
    /**
     * Used for inflating nothing here, but for Glide loads, colour lookups, image views and
     * starting the picture screen.
     */
    private Context mContext;
    /**
     * Single receiver for the taps this adapter forwards; it must read the tapped view's tag to
     * know which row and action.
     */
    private View.OnClickListener listener;
    /**
     * Holds the follow button of the most recently bound row only; each bind overwrites it.
     */
    private TextView focus;
    private WindowManager manager;
    /**
     * Screen width in pixels, the base for the horizontal sizes in initView and for the square
     * pager height.
     */
    private int width;
    /**
     * Compared against TYPE_HOT and TYPE_FOCUS in initFocus; any other value leaves the follow
     * button as the layout or a recycled row left it.
     */
    private int type;
    private ViewGroup.LayoutParams params;
    private int height;
    private PicturePagerAdapter adapter;
    private final int TYPE_HOT = 1;
    private final int TYPE_FOCUS = 2;

    /**
     * Reads the default display size once, in pixels, so every later bind scales against these
     * stored values.
     */
    public NewAdapter( View.OnClickListener listener, Context mContext,int type) {
        this.mContext = mContext;
        this.listener = listener;
        manager = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
        width = manager.getDefaultDisplay().getWidth();
        height = manager.getDefaultDisplay().getHeight();
        this.type = type;
    }


    @Override
    public ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_hot, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position, final NewHot data) {
//      关注按钮的标签保存数据和位置，供点击时使用
        focus = holder.focus;
        // The follow button's tag is a two-item list: the post first, then its adapter position,
        // in that order.
        List<Object> tag = new ArrayList<>();
        tag.add(data);
        tag.add(position);
        holder.focus.setTag(tag);
        // Layout sizing runs before the content setters, so each recycled row gets its margins and
        // sizes set again on every bind.
        initView(holder);
        initNickName(holder, data);
        initPosition(holder, data);
        initContent(holder, data);
        initLike(holder, data);
        initComment(holder, data);
        initFocus(holder, data);
        initIcon(holder, data);
        initViewPager(holder, data);
        initShare(holder, data);
        initTitle(holder, data);
    }

    private void initTitle(ViewHolder holder, NewHot data) {
        // An empty or null question falls back to a fixed placeholder text.
        if (!TextUtils.isEmpty(data.ques_content)) {
            holder.question.setText(data.ques_content);
        }else {

            holder.question.setText("#标题#");
        }
    }

    private void initView(ViewHolder holder) {
        // With a 1080-pixel-wide screen, margin_size is 1080*36/720 = 54 and margin_middle is
        // 1080*20/720 = 30. Integer division truncates toward zero.
        int margin_size=width*36/720;
        int margin_middle=width*20/720;

        //获取头像的布局参数
        ViewGroup.LayoutParams icon_ip = holder.icon.getLayoutParams();
        Log.i("---------->", "height__" + icon_ip.height);

        // Vertical offsets for position and the follow button scale with screen height, not width.
        MarginUtils.setMargins(holder.position,0, height*180/1280, height*5/1280,0);
        MarginUtils.setMargins(holder.focus,0, height*16/1280, height*15/1280,0);
        MarginUtils.setMargins(holder.icon,margin_size, margin_middle, margin_middle, margin_middle);
        MarginUtils.setMargins(holder.likeNum,width*10/720, margin_middle, 0, 0);
        MarginUtils.setMargins(holder.commentNum,width*10/720, margin_middle, 0, 0);
        MarginUtils.setMargins(holder.show,0, 0, width*5/1280,0);
        MarginUtils.setMargins(holder.content,margin_size, margin_size, margin_middle, 0);
        MarginUtils.setMargins(holder.view,margin_size,margin_size,margin_middle,margin_middle);
        MarginUtils.setMargins(holder.line,0,margin_size,0,margin_middle);

        ViewGroup.LayoutParams focus_p = holder.focus.getLayoutParams();
        // On a 1920-pixel-high screen the follow button becomes 1920*142/1280 = 213 by
        // 1920*56/1280 = 84 pixels.
        focus_p.width = height* 142/1280;
        focus_p.height = height* 56/1280;
        holder.focus.setLayoutParams(focus_p);
        params = holder.viewPager.getLayoutParams();
        // Making the pager as tall as the screen is wide gives a square picture area.
        params.height = width;
        holder.viewPager.setLayoutParams(params);

        ViewGroup.LayoutParams share_lp = holder.share.getLayoutParams();
        // The share, like and comment icons are all width*60/720 on a side, for example 90 pixels
        // on a 1080-wide screen. like and comment reuse the share width for their height.
        share_lp.width = (width*60/720);
        share_lp.height = share_lp.width;
        holder.share.setLayoutParams(share_lp);

        ViewGroup.LayoutParams like_lp = holder.like.getLayoutParams();
        like_lp.width = (width*60/720);
        like_lp.height = share_lp.width;
        holder.like.setLayoutParams(like_lp);

        ViewGroup.LayoutParams com_lp = holder.comment.getLayoutParams();
        com_lp.width = (width*60/720);
        com_lp.height = share_lp.width;
        holder.comment.setLayoutParams(com_lp);


        //设置头像尺寸
        ViewGroup.LayoutParams lp=icon_ip;


        lp.height= height*78/1280;
        lp.width= width*78/720;
        holder.icon.setLayoutParams(lp);
    }

    private void initShare(ViewHolder holder, NewHot data) {
        // The share tap hands the listener the whole post through the tag.
        holder.share.setTag(data);
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    private void initNickName(ViewHolder holder, NewHot data) {
        // An empty nick_name clears the name text.
        if (!TextUtils.isEmpty(data.user.nick_name)) {
            holder.nickName.setText(data.user.nick_name);
        } else {
            holder.nickName.setText("");
        }
        // Name, position and avatar taps all tag the view with the post's user_id, so the listener
        // cannot tell them apart by tag alone.
        holder.nickName.setTag(data.user_id);
        holder.nickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    private void initPosition(ViewHolder holder, NewHot data) {
        // A missing position shows the set_position string resource instead.
        if (!TextUtils.isEmpty(data.user.position)) {
            holder.position.setText(data.user.position);
        }else {
            holder.position.setText(R.string.set_position);
        }
        holder.position.setTag(data.user_id);
        holder.position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * Empty content clears the text and hides the show view.
     */
    private void initContent(final ViewHolder holder, NewHot data) {
        if (!TextUtils.isEmpty(data.content)) {
            holder.content.setText(data.content);
            // Deferred with post because the TextView has no Layout until it has been measured.
            // The ellipsis count of the last line tells whether the text was cut short. If Layout
            // is still null when the runnable runs, the show view keeps its previous visibility.
            holder.content.post(new Runnable() {
                @Override
                public void run() {
                    final Layout layout = holder.content.getLayout();
                    if (layout != null) {
                        int lines = layout.getLineCount();
                        if (lines > 0) {
                            int ellipsisCount = layout.getEllipsisCount(lines - 1);
                            if (ellipsisCount > 0) {
                                holder.show.setVisibility(View.VISIBLE);
                                // The show view's tag is the content TextView itself, so its
                                // handler can act on that view directly.
                                holder.show.setTag(holder.content);
                                holder.show.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        listener.onClick(v);
                                    }
                                });
                            } else {
                                holder.show.setVisibility(View.GONE);
                            }
                        }

                    }
                }
            });
        } else {
            holder.content.setText("");
            holder.show.setVisibility(View.GONE);
        }
    }

    private void initLike(ViewHolder holder, NewHot data) {
        // attitudes_count is shown as a plain number; likeNum gets a click listener but no tag
        // here.
        holder.likeNum.setText(String.valueOf(data.attitudes_count));
        holder.likeNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        // Only a dianzan value of exactly 1 marks the like icon as selected.
        if (data.dianzan == 1) {
            holder.like.setSelected(true);
        } else {
            holder.like.setSelected(false);
        }
        // The like tag is a two-item list of the post and its count TextView, so the listener can
        // update the count shown in place.
        List<Object> tag = new ArrayList<>();
        tag.add(data);
        tag.add(holder.likeNum);
        holder.like.setTag(tag);
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    private void initComment(ViewHolder holder, NewHot data) {
        // An empty ques_number clears the count text.
        if (!TextUtils.isEmpty(data.ques_number)) {
            holder.commentNum.setText(data.ques_number);
        } else {
            holder.commentNum.setText("");
        }
        holder.comment.setTag(data);
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * Sets is_focus to "1" on the item at this adapter position. notifyItemChanged then triggers a
     * rebind, and initFocus draws the followed state.
     */
    public void addFocus(int position) {
        mDataList.get(position).is_focus = "1";
        notifyItemChanged(position);
    }


    /**
     * Same as addFocus, but stores "0", so the row redraws as not followed.
     */
    public void removeFocus( int position) {
        mDataList.get(position).is_focus ="0";
        notifyItemChanged(position);
    }

    private void initFocus(ViewHolder holder, final NewHot data) {
        switch ((type)) {
            case TYPE_HOT:
                // With an empty is_focus, nothing in this branch runs, not even the click
                // listener.
                if (!TextUtils.isEmpty(data.is_focus)) {
                    // The button is hidden on the signed-in user's own posts. The click listener
                    // is still attached even when the button is hidden.
                    if (TextUtils.equals(BaseApplication.user.getUser_id(), data.user_id)) {
                        holder.focus.setVisibility(View.GONE);
                    } else {
                        holder.focus.setVisibility(View.VISIBLE);
                        // Any value other than "1" is treated as not followed.
                        if (data.is_focus.equals("1")) {
                            holder.focus.setText(R.string.is_around);
                            holder.focus.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            holder.focus.setSelected(true);
                        } else {
                            holder.focus.setText(R.string.not_around);
                            holder.focus.setTextColor(ContextCompat.getColor(mContext, R.color.is_focus_text));
                            holder.focus.setSelected(false);
                        }

                    }
                    holder.focus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onClick(v);
                        }
                    });
                }
                break;
            case TYPE_FOCUS:
                holder.focus.setVisibility(View.GONE);
                break;
        }
    }

    private void initViewPager(final ViewHolder holder, final NewHot data) {
        // The counter starts at page 1 of thumbnails_urls.size(). Pages are built from pic_urls, a
        // different list.
        holder.index.setText(1 + "/" + data.thumbnails_urls.size());
        holder.pagerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Always returns false, so the touch falls through to the pager and the child
                // views.
                switch (motionEvent.getAction()) {
                    default:
                        return false;
                }
            }
        });
        final ArrayList<String> pic_url = new ArrayList<>();
        final List<ImageView> pics = new ArrayList<>();
        // pic_url keeps every thumbnail_pic, empty ones included, so its indices match pic_urls.
        // That is the list and index handed to PictureActivity.
        for (int i = 0; i < data.pic_urls.size(); i++) {
            pic_url.add(data.pic_urls.get(i).thumbnail_pic);
        }
        for (int j = 0;j<data.pic_urls.size();j++) {
            // Only non-empty URLs become pages. With pic_urls of [a, "", c], the pager shows two
            // pages, and tapping c sends index 2.
            if (!TextUtils.isEmpty(data.pic_urls.get(j).thumbnail_pic)) {
                ImageView image = new ImageView(mContext);
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // DiskCacheStrategy.NONE keeps these thumbnails out of Glide's disk cache, so they
                // are fetched again when not in memory.
                Glide.with(mContext).load(data.pic_urls.get(j).thumbnail_pic).diskCacheStrategy(DiskCacheStrategy.NONE).into(image);
                pics.add(image);
                final int index = j;
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, PictureActivity.class);
                        intent.putExtra("pic_url", pic_url);
                        intent.putExtra("index", index);
                        mContext.startActivity(intent);
                    }
                });
            }
        }
        //初始化PicturePagerAdapter

        adapter = new PicturePagerAdapter(pics);
        // A fresh PicturePagerAdapter is built on every bind. The adapter field only remembers the
        // last one.
        holder.viewPager.setAdapter(adapter);
        // Clearing first is needed because the pager is recycled. A listener left from an earlier
        // row would keep writing that row's count into index.
        holder.viewPager.clearOnPageChangeListeners();
        holder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The expression is evaluated left to right as integer addition first: selecting
                // position 2 of 5 gives 2 + 1 = 3, then "3/5".
                holder.index.setText(position + 1 + "/" + data.thumbnails_urls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void initIcon(ViewHolder holder, NewHot data) {
        // An empty upfile shows ic_user_round. A failed load shows ic_user_round, as
        // does the wait while loading.
        if (!TextUtils.isEmpty(data.user.upfile)) {
            Glide.with(mContext).load(data.user.upfile).diskCacheStrategy(DiskCacheStrategy.NONE).
                    placeholder(R.drawable.ic_user_round).
                    error(R.drawable.ic_user_round).
                    transform(new GlideRoundTransform(mContext, 5)).into(holder.icon);
        } else {
            // Clearing cancels any pending Glide load left on this recycled view, so it cannot
            // later replace the default avatar.
            Glide.clear(holder.icon);
            holder.icon.setImageResource(R.drawable.ic_user_round);
        }
        holder.icon.setTag(data.user_id);
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * Looks up the item_hot child views once per row, so binds avoid repeated findViewById calls.
     */
    class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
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
        private TextView question;
        private TextView show;
        private ViewPager viewPager;
        private TextView index;
        private ImageView before;
        private ImageView next;
        private RelativeLayout round;
        private TextView notification;
        private View view;
        private LinearLayout line;
        private FrameLayout pagerLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_hot_icon_iv);
            like = (ImageView) itemView.findViewById(R.id.item_hot_like_iv);
            comment = (ImageView) itemView.findViewById(R.id.item_hot_ask_iv);
            share = (ImageView) itemView.findViewById(R.id.item_hot_share_iv);
            nickName = (TextView) itemView.findViewById(R.id.item_hot_name_tv);
            position = (TextView) itemView.findViewById(R.id.item_hot_position_tv);
            focus = (TextView) itemView.findViewById(R.id.item_hot_focus_tv);
            content = (TextView) itemView.findViewById(R.id.item_hot_content_tv);
            likeNum = (TextView) itemView.findViewById(R.id.item_hot_like_num_tv);
            commentNum = (TextView) itemView.findViewById(R.id.item_hot_ask_num_tv);
            question = (TextView) itemView.findViewById(R.id.item_hot_question_tv);
            show = (TextView) itemView.findViewById(R.id.item_hot_show_tv);
            viewPager = (ViewPager) itemView.findViewById(R.id.item_hot_view_page_vp);
            round = (RelativeLayout) itemView.findViewById(R.id.item_hot_round_rl);
            view = itemView.findViewById(R.id.item_hot_view);
            line = (LinearLayout) itemView.findViewById(R.id.item_hot_linear_layout);
            pagerLayout = (FrameLayout) itemView.findViewById(R.id.item_hot_frame_fl);

            index = (TextView) itemView.findViewById(R.id.item_hot_num_tv);

        }
    }

}
