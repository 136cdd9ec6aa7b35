/*
 * Renders Ques items as answer rows with name, position, text, video cover, like, dislike, focus
 * and share controls. onBindViewHolder runs a fixed chain of helpers. initView first sizes and
 * spaces the row's views from a screen size read once in the constructor, and the other helpers
 * then fill text and images and attach click handlers. Every click except share goes to the single
 * listener passed in, which tells rows apart by view and by the tag each helper stores, often a
 * raw List whose element order it relies on. Share builds a ShareDialog and reaches the WeChat and
 * Sina helpers through a Glide bitmap load.
 */
package com.zennovik.laijian.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bean.Ques;
import com.zennovik.laijian.util.MarginUtils;
import com.zennovik.laijian.util.glide.GlideRoundTransform;
import com.zennovik.laijian.util.thirdPlatform.SinaPlatform;
import com.zennovik.laijian.util.thirdPlatform.WechatPlatform;
import com.zennovik.laijian.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

public class FAQAdapter extends BaseRecyclerAdapter<FAQAdapter.ViewHolder, Ques> {

    /**
     * Only used in the constructor to read the display size.
     */
    private WindowManager manager;
    /**
     * Display width in pixels, the base for every width-scaled size in initView.
     */
    private int width;
    /**
     * Display height in pixels, read once like width, so later display changes do not reach the
     * sizes computed from it.
     */
    private final int height;
    /**
     * Receives every row click except share, including the like, dislike, focus, name, icon, video
     * and content clicks.
     */
    private View.OnClickListener listener;
    private Context mContext;
    /**
     * Filled by PayReceiver with answer ids as strings.
     */
    private List<String> answerList = new ArrayList<>();
    /**
     * Overwritten on every initShare call, so it only ever holds the dialog of the most recently
     * bound row.
     */
    private ShareDialog dialog;
    private ClipboardManager clipboardManager;

    public FAQAdapter(Context mContext, View.OnClickListener listener) {
        super();
        this.mContext = mContext;
        this.listener = listener;
        // The size is taken once here, and each bind scales its layout values from it.
        manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        width = manager.getDefaultDisplay().getWidth();
        height = manager.getDefaultDisplay().getHeight();
    }

    /**
     * PayReceiver
     * <p>
     * 广播接收器，用于接收用户刚刚支付标识
     */
    private class PayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The int extra answer_id is stored as a string, so 42 becomes "42".
            answerList.add(String.valueOf(intent.getExtras().getInt("answer_id")));
        }
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int i) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_answer, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i, final Ques data) {
        // The focus view's tag is [data, position], so the listener can find both the item and its
        // adapter index from one click.
        List list = new ArrayList();
        list.add(data);
        list.add(i);
        holder.focus.setTag(list);

        // Sizing runs before the content helpers, so every later step works on views that already
        // have their final layout params.
        initView(holder);

        initNickName(data, holder);

        initPosition(data, holder);

        initContent(data, holder);

        // The item_watch resource takes around_count as its single format argument.
        holder.watcher.setText(String.format(mContext.getString(R.string.item_watch), data.around_count));

        initFocus(data, holder);

        initIcon(holder, data);

        initVideo(holder, data, i);

        initLike(holder, data);

        initTread(holder, data, i);

        initShare(holder, data);

    }

    /**
     * initView
     * <p/>
     * 初始化界面不同ViewHolder之间的间距
     *
     * @param holder
     * @return void
     */
    private void initView(ViewHolder holder) {
        //--------------icon
        int margin_size_2 = width * 25 / 720;
        // Sizes are written for a 720x1280 reference screen and scaled. On 1080x1920,
        // margin_size_2 is 1080*25/720 = 37 (integer division drops the .5) and margin_middle is
        // 1920*20/1280 = 30.
        int margin_middle = height * 20 / 1280;
        MarginUtils.setMargins(holder.round, margin_size_2, margin_size_2, margin_middle, 0);

        // This margin is scaled against 1080 rather than 1280, so on a 1920-high screen it is
        // 1920*10/1080 = 17.
        MarginUtils.setMargins(holder.askName, 0, 0, height * 10 / 1080, 0);
        MarginUtils.setMargins(holder.focus, 0, height * 16 / 1280, height * 15 / 1280, 0);
        MarginUtils.setMargins(holder.position, 0, height * 180 / 1280, height * 5 / 1280, 0);

        MarginUtils.setMargins(holder.icon, 0, margin_middle, width * 40 / 1080, margin_middle);
        MarginUtils.setMargins(holder.likeNum, width * 10 / 720, margin_middle, 0, 0);
        MarginUtils.setMargins(holder.dislikeNum, width * 10 / 720, margin_middle, 0, 0);

        MarginUtils.setMargins(holder.videoPlayer, 0, 0, margin_middle, margin_middle);


        MarginUtils.setMargins(holder.content_fl, 0, 0, width * 5 / 1280, 0);


        ViewGroup.LayoutParams focusParams = holder.focus.getLayoutParams();
        // The focus button is sized from height alone: on a 1920-high screen it is 213 by 84.
        focusParams.width = height * 142 / 1280;
        focusParams.height = height * 56 / 1280;
        holder.focus.setLayoutParams(focusParams);


        ViewGroup.LayoutParams shareParams = holder.share.getLayoutParams();
        shareParams.width = width * 60 / 720;
        // Share is square, at 60 pixels on a 720-wide screen and 90 on a 1080-wide one.
        shareParams.height = shareParams.width;

        holder.share.setLayoutParams(shareParams);


        ViewGroup.LayoutParams likeparams = holder.like.getLayoutParams();
        likeparams.width = width * 60 / 720;
        // Like and dislike borrow shareParams.width for their height; it equals their own width
        // from the same formula, so both stay square.
        likeparams.height = shareParams.width;

        holder.like.setLayoutParams(likeparams);


        ViewGroup.LayoutParams dislikeparams = holder.dislike.getLayoutParams();
        dislikeparams.width = width * 60 / 720;
        dislikeparams.height = shareParams.width;
        holder.dislike.setLayoutParams(dislikeparams);


        ViewGroup.LayoutParams params = holder.videoPlayer.getLayoutParams();
        // The video frame is two thirds of the screen width, for example 720 pixels tall on a
        // 1080-wide screen.
        params.height = width * 2 / 3;

        holder.videoPlayer.setLayoutParams(params);

        ViewGroup.LayoutParams playParams = holder.player.getLayoutParams();
        playParams.height = height * 80 / 1280;
        // The play icon is square at height*80/1280, which is 120 on a 1920-high screen.
        playParams.width = playParams.height;
        holder.player.setLayoutParams(playParams);

        ViewGroup.LayoutParams iconParams = holder.icon.getLayoutParams();
        iconParams.height = height * 78/1280;
        // The icon's height scales with screen height and its width with screen width, so it is
        // square only at a 720:1280 aspect. On 1080x1920 both come to 117.
        iconParams.width = width * 78/720;
        holder.icon.setLayoutParams(iconParams);

    }

    /**
     * initNickName
     * <p>
     * 设置昵称
     *
     * @param data
     * @param holder
     * @return void
     */
    private void initNickName(Ques data, ViewHolder holder) {
        // An empty askname clears the text view.
        if (!TextUtils.isEmpty(data.askname)) {
            holder.askName.setText(data.askname + "提问:");
        } else {
            holder.askName.setText("");
        }
        // askName is tagged with the question id, while name, position and icon get data.answer,
        // the field initFocus compares with the current user's id.
        holder.askName.setTag(data.ques_id);
        holder.askName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
            }
        });

        if (!TextUtils.isEmpty(data.nick_name)) {
            holder.name.setText(data.nick_name);
        } else {
            holder.name.setText("");
        }
        holder.name.setTag(data.answer);
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
            }
        });
    }

    /**
     * initPosition
     * <p>
     * 设置职业
     *
     * @param data
     * @param holder
     * @return void
     */
    private void initPosition(Ques data, ViewHolder holder) {
        if (!TextUtils.isEmpty(data.position)) {
            holder.position.setText(data.position);
        } else {
            // With no position, the row shows the set_position resource text instead of staying
            // blank.
            holder.position.setText(R.string.set_position);
        }
        holder.position.setTag(data.answer);
        holder.position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
            }
        });
    }

    /**
     * initShare
     * <p>
     * 设置分享操作
     *
     * @param holder
     * @param data
     * @return void
     */
    private void initShare(ViewHolder holder, final Ques data) {
        // The tag holds the upfile image address, the same one shareUrl loads as the share
        // thumbnail.
        holder.share.setTag(data.upfile);

        clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

        // A new dialog is built on each bind, so its callback closes over this row's data.
        dialog = new ShareDialog(mContext, new ShareDialog.OnShareItemClickListener() {

            @Override
            public void onItemClick(ShareDialog.ShareType shareType) {
                switch (shareType) {
                    case link:
                        // The link option copies a fixed address to the clipboard, with the same
                        // string as label and text. Every other option goes to shareUrl.
                        String url = "http://www.share-site.example";
                        ClipData clip = ClipData.newPlainText(url, url);
                        clipboardManager.setPrimaryClip(clip);
                        Toast.makeText(mContext, R.string.copy_ok, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        shareUrl(shareType, data);
                        break;
                }
            }
        });

        // The final local keeps this row's dialog; the dialog field is replaced by the next bind,
        // and reading it on click would open another row's dialog.
        final ShareDialog rowDialog = dialog;
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rowDialog.show();
            }
        });
    }

    /**
     * shareUrl
     * <p>
     * 分享URL操作
     *
     * @param shareType
     * @param data
     * @return void
     */
    private void shareUrl(final ShareDialog.ShareType shareType, final Ques data) {
        // Reads the nick name from the global BaseApplication.user at share time.
        final String title = BaseApplication.user.nick_name + "在来见分享最美朋友圈";
        SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                // Sharing starts only when the bitmap is ready. If the load fails, onResourceReady
                // is not called and nothing is shared.
                shareit(shareType, title, "http://www.share-site.example", resource);
            }
        };

        // The thumbnail is 100x100 for WeChat targets and 500x500 for Sina.
        int size = 100;
        if (shareType == ShareDialog.ShareType.sina) {
            size = 500;
        }
        Glide.with(mContext)
                .load(data.upfile)
                .asBitmap()
                .override(size, size)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(simpleTarget);
    }

    /**
     * shareit
     * <p>
     * 分享操作
     *
     * @param shareType
     * @param title
     * @param url
     * @param bitmap
     * @return void
     */
    private void shareit(ShareDialog.ShareType shareType, String title, String url, Bitmap bitmap) {
        // Only the three platform types are handled here. The link type never arrives, because
        // initShare handles it first.
        switch (shareType) {
            case wechat:
                WechatPlatform.shareSessionURL(mContext, url, title, bitmap);
                break;
            case wechatMoments:
                WechatPlatform.shareMomentsURL(mContext, url, title, bitmap);
                break;
            case sina:
                // Sina sharing casts the context to Activity, so the adapter must be built with an
                // Activity for that option.
                SinaPlatform.shareURL((Activity) mContext, url, title, bitmap);
                break;
        }
    }

    /**
     * initTread
     * <p>
     * 踩
     *
     * @param holder
     * @param data
     * @param i
     * @return void
     */
    private void initTread(ViewHolder holder, Ques data, int i) {
        holder.dislikeNum.setText(String.valueOf(data.tread_count));

        // The list order like, likeNum, dislike, dislikeNum, data matches the one in initLike, so
        // the listener can read either tag with the same indices.
        List list = new ArrayList();

        list.add(holder.like);
        list.add(holder.likeNum);
        list.add(holder.dislike);
        list.add(holder.dislikeNum);
        list.add(data);

        holder.dislike.setTag(list);

        // Once trodden (is_tread 1) the button is selected and disabled so it cannot be pressed
        // again. The else branch resets both flags, because a recycled holder may carry the
        // previous row's state.
        if (data.is_tread == 1) {
            holder.dislike.setSelected(true);
            holder.dislike.setEnabled(false);
        } else {
            holder.dislike.setSelected(false);
            holder.dislike.setEnabled(true);
        }

        holder.dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * initLike
     * <p>
     * 点赞
     *
     * @param holder
     * @param data
     * @return void
     */
    private void initLike(ViewHolder holder, Ques data) {
        // An empty dianzan_count clears the count text.
        if (!TextUtils.isEmpty(data.dianzan_count)) {
            holder.likeNum.setText(data.dianzan_count);
        } else {
            holder.likeNum.setText("");
        }

        List list = new ArrayList();

        list.add(holder.like);
        list.add(holder.likeNum);
        list.add(holder.dislike);
        list.add(holder.dislikeNum);
        list.add(data);

        holder.like.setTag(list);

        // Same rule as initTread: is_dianzan 1 selects and locks the like button, and any other
        // value unlocks it for a recycled holder.
        if (data.is_dianzan == 1) {
            holder.like.setSelected(true);
            holder.like.setEnabled(false);
        } else {
            holder.like.setSelected(false);
            holder.like.setEnabled(true);
        }

        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * initIcon
     * <p>
     * 设置头像
     *
     * @param holder
     * @param data
     * @return void
     */
    private void initIcon(ViewHolder holder, Ques data) {
        // With no upfile, no request is made and the view shows the default icon. Disk caching is
        // off, so each bind fetches the image again.
        if (!TextUtils.isEmpty(data.upfile)) {
            Glide.with(mContext)
                    .load(data.upfile)
                    .error(R.drawable.ic_user_round)
                    .placeholder(R.drawable.ic_user_round)
                    .transform(new GlideRoundTransform(mContext, 5))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.icon);
        } else {
            // Clearing cancels any load still pending from the holder's previous row, so it cannot
            // land over the default icon.
            Glide.clear(holder.icon);
            holder.icon.setImageResource(R.drawable.ic_user_round);
        }
        holder.icon.setTag(data.answer);
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
            }
        });
    }

    /**
     * initVideo
     * <p>
     * 设置视频封面及点击播放
     *
     * @param holder
     * @param data
     * @return void
     */
    private void initVideo(ViewHolder holder, Ques data, int position) {
        // The cover loads from data.img; when img is empty the request is cleared and the image
        // emptied, so a recycled row does not keep an old cover.
        if (!TextUtils.isEmpty(data.img)) {
            Glide.with(mContext)
                    .load(data.img)
                    .into(holder.video);
        } else {
            Glide.clear(holder.video);
            holder.video.setImageDrawable(null);
        }

        // The listener reads this tag by index: 0 answer_id, 1 topic_id, 2 vod, 3 is_around as a
        // string, 4 answer.
        List videoDetails = new ArrayList();
        videoDetails.add(data.answer_id);
        videoDetails.add(data.topic_id);
        videoDetails.add(data.vod);
        videoDetails.add(String.valueOf(data.is_around));
        videoDetails.add(data.answer);

        holder.videoPlayer.setTag(videoDetails);
        holder.videoPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * initContent
     * <p>
     * 设置文字显示效果
     *
     * @param data
     * @param holder
     * @return void
     */
    private void initContent(Ques data, ViewHolder holder) {
		if (!TextUtils.isEmpty(data.content)) {
			holder.content.setText(data.content);
            // say_hide always gets the same text as content, and both views reach the listener
            // through content_fl's tag.
            holder.say_hide.setText(data.content);
		} else {
			holder.content.setText("");
            holder.say_hide.setText("");
		}

        List tag = new ArrayList();
        tag.add(holder.content);
        tag.add(holder.say_hide);
        holder.content_fl.setTag(tag);
        holder.content_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
            }
        });
    }

    public void addFocus(int position) {
        // Updates the cached item and rebinds only that row, so initFocus redraws the button. The
        // position must be within the current list, or get throws.
        mDataList.get(position).is_focus = 1;
        notifyItemChanged(position);
    }

    public void removeFocus(int position) {
        mDataList.get(position).is_focus = 0;
        notifyItemChanged(position);
    }

    private void initFocus(Ques data, ViewHolder holder) {
        // The focus button is hidden on the user's own answer. Otherwise is_focus 1 shows the
        // selected, white-text state and any other value the unselected state.
        if (TextUtils.equals(BaseApplication.user.getUser_id(), data.answer)) {
            holder.focus.setVisibility(View.GONE);
        } else {
            holder.focus.setVisibility(View.VISIBLE);
            if (data.is_focus == 1) {
                holder.focus.setText(R.string.is_around);
                holder.focus.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                holder.focus.setSelected(true);
            } else {
                holder.focus.setText(R.string.not_around);
                holder.focus.setTextColor(ContextCompat.getColor(mContext, R.color.is_focus_text));
                holder.focus.setSelected(false);
            }
        }
        // The click handler is attached even when the button is hidden, so it is ready when a
        // recycled holder shows it again.
        holder.focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
            }
        });
    }

    @Override
    public void refresh(List<Ques> list) {
        // Replaces the whole list; a null or empty argument leaves the adapter with no rows.
        mDataList.clear();
        if (list != null && !list.isEmpty()) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {

        private ImageView like, dislike, share, icon, video, player;

        private TextView name, watcher, likeNum, dislikeNum, show, content,
                focus, position, say_hide, askName;

        private RelativeLayout round;

        private FrameLayout videoPlayer;

        private FrameLayout content_fl;

        /**
         * Views are found once per holder here, and binding only updates them.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.item_answer_name_tv);
            position = (TextView) itemView.findViewById(R.id.item_answer_position_tv);
            focus = (TextView) itemView.findViewById(R.id.item_answer_focus_tv);
            icon = (ImageView) itemView.findViewById(R.id.item_answer_icon_iv);
            content = (TextView) itemView.findViewById(R.id.item_answer_say_tv);
            show = (TextView) itemView.findViewById(R.id.item_answer_show_tv);
            watcher = (TextView) itemView.findViewById(R.id.item_answer_watch_tv);
            likeNum = (TextView) itemView.findViewById(R.id.item_answer_like_number_tv);
            dislikeNum = (TextView) itemView.findViewById(R.id.item_answer_dislike_number_tv);
            video = (ImageView) itemView.findViewById(R.id.item_answer_video_iv);
            player = (ImageView) itemView.findViewById(R.id.item_answer_player_iv);
            like = (ImageView) itemView.findViewById(R.id.item_answer_like_iv);
            dislike = (ImageView) itemView.findViewById(R.id.item_answer_dislike_iv);
            share = (ImageView) itemView.findViewById(R.id.item_answer_share_iv);
            videoPlayer = (FrameLayout) itemView.findViewById(R.id.item_answer_play_fl);
            round = (RelativeLayout) itemView.findViewById(R.id.item_answer_round_rls);
            askName = (TextView) itemView.findViewById(R.id.item_answer_ask_tv);
            say_hide = (TextView) itemView.findViewById(R.id.item_answer_say_hide_tv);
            content_fl = (FrameLayout) itemView.findViewById(R.id.item_answer_content_fl);
        }
    }

}
