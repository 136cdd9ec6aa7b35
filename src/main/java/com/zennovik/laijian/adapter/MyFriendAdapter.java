/*
 * Lists a user's moments posts as cards, using a picture layout when the post has no video URL and
 * a video layout otherwise. A picture card shows its images in a nested horizontal ImgAdapter and
 * offers share and, when the post has no questions, delete. Delete goes through a confirmation
 * dialog and then TopicService, and it prunes the list last handed to refresh. Share is a two-step
 * flow: the card's share button stores its first image URL in sharePic and opens the one shared
 * ShareDialog, then the chosen target either copies a link or loads that image as a bitmap through
 * Glide and passes it to the Sina or WeChat helper.
 */
package com.zennovik.laijian.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zennovio.CustomDialog;
import com.zennovio.lib.DensityUtil;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.home.ShowPicActivity;
import com.zennovik.laijian.activity.home.VideoPlayActicity;
import com.zennovik.laijian.bean.Friend;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.service.TopicService;
import com.zennovik.laijian.util.MonthUtil;
import com.zennovik.laijian.util.thirdPlatform.SinaPlatform;
import com.zennovik.laijian.util.thirdPlatform.WechatPlatform;
import com.zennovik.laijian.widget.ShareDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 我的朋友圈的适配器
 */

public class MyFriendAdapter extends BaseRecyclerAdapter<MyFriendAdapter.ViewHolder, Friend> {
    private static final int TYPE_PIC = 1;
    private static final int TYPE_VIDEO = 2;
    private Context mContext;
    /**
     * Produces yyyy-MM-dd strings, which bindViewHolder slices into the day and month labels.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private View.OnClickListener listener;
    /**
     * One share dialog serves every row; which image it shares depends on sharePic at the moment a
     * target is picked.
     */
    private ShareDialog dialog;
    private ClipboardManager clipboard;
    /**
     * Same list object last passed to refresh, so that sureDelete can remove a post from it.
     */
    private List<Friend> friends;
    /**
     * URL of the image behind the last tapped share button, read later by shareUrl.
     */
    private String sharePic;


    public MyFriendAdapter(View.OnClickListener listener, Context context) {
        mContext = context;
        this.listener = listener;
        friends = new ArrayList<>();
        clipboard = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
        // Field initializers run before the constructor body, so shareItemClickListener is already
        // set when it is handed to the dialog here.
        dialog = new ShareDialog(mContext, shareItemClickListener);
    }


    @Override
    public int getItemViewType(int position) {
        return this.getItemViewType(getItemData(position));

    }

    private int getItemViewType(Friend bean) {
        // TextUtils.isEmpty is true for both null and an empty string, so either one picks the
        // picture layout.
        return TextUtils.isEmpty(bean.vod) ? TYPE_PIC : TYPE_VIDEO;
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        ViewHolder holder;
        if (viewType == TYPE_PIC) {
            View v = inflater.inflate(R.layout.my_friend_item_pic, parent, false);
            holder = new ViewHolder(v);
        } else {
            View v = inflater.inflate(R.layout.my_friend_item_video, parent, false);
            holder = new ViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position, final Friend bean) {
        bindViewHolder(holder, position, bean);
    }

    private void bindViewHolder(ViewHolder holder, final int position, final Friend bean) {
        if (getItemViewType(bean) == TYPE_PIC) {
            // Assumes a picture post has at least one image, because element 0 is read directly.
            holder.share.setTag(bean.upfile[0]);
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharePic = (String) v.getTag();
                    dialog.show();
                }
            });
            // Visibility is set in both branches so that a recycled holder does not show a delete
            // button left over from another post.
            if (bean.ques_number == 0) {
                holder.delete.setVisibility(View.VISIBLE);
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete(bean, position);
                    }
                });
            } else {
                holder.delete.setVisibility(View.GONE);
            }
        }
        String date = format.format(new Date(bean.create_time * 1000L));
        // For a yyyy-MM-dd string of length 10 this takes characters 8..9 as the day, and the next
        // line takes characters 5..6 as the month number.
        holder.day.setText(date.substring(date.length() - 2, date.length()));
        holder.month.setText(com.zennovik.laijian.util.MonthUtil.getMonthWithChinese(date.substring(date.length() - 5, date.length() - 3)));
        holder.like_count.setText(bean.attitudes_count + " 赞");
        holder.content.setText(bean.content == null ? "" : bean.content);

        if (getItemViewType(bean) == TYPE_PIC) {
            holder.ask_count.setText(bean.ques_number + " 提问");
            String[] ll = bean.upfile;
            holder.pic_count.setText("(共" + bean.upfile.length + "张)");
            // A new inner adapter is built on every bind; its count comes from upfile, so
            // thumbnails_urls must be at least as long.
            ImgAdapter adapter = new ImgAdapter(ll, bean.thumbnails_urls);
            holder.img_rv.setAdapter(adapter);
            holder.img_rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        } else {
            holder.look_count.setText(bean.around_count + " 围观");
            // The disk cache is skipped for the video cover, so it is fetched again after the
            // memory cache drops it.
            Glide.with(mContext).load(bean.img)
                    .placeholder(R.drawable.loading_placeholder)
                    .error(R.drawable.loading_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
                    .dontAnimate()
                    .into(holder.video_pic);
            holder.video_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, VideoPlayActicity.class);
                    intent.putExtra("video", bean.vod);
                    mContext.startActivity(intent);
                }
            });
        }


    }
    /**
     * The local dialog shadows the share dialog field; OK runs the delete request and cancel only
     * closes the dialog.
     */
    private void delete(final Friend bean, final int position) {
        final CustomDialog dialog = new CustomDialog(mContext, R.style.myDialogTheme);
        dialog.setClicklistener(new CustomDialog.ClickListenerInterface() {
            @Override
            public void doCancel() {
                dialog.dismiss();
            }

            @Override
            public void doOk() {
                sureDelete(bean, position);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * 删除我的朋友圈中的说说
     */
    private void sureDelete(final Friend friend, final int position) {
        HttpEntity entity = new HttpEntity();
        entity.who = this;
        entity.params = new HashMap<>();
        entity.params.put("user_id", BaseApplication.user.getUser_id());
        entity.params.put("auth_token", BaseApplication.user.getAuth_token());
        // Appending an empty string turns the topic id into a string value for the request
        // parameters.
        entity.params.put("topic_id", friend.topic_id + "");
        entity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String result) {
                Log.d("information", "删除成功");
                Toast.makeText(mContext, "成功删除~~", Toast.LENGTH_SHORT).show();
                // On success the post leaves the list last passed to refresh, and the whole list
                // is bound again.
                friends.remove(friend);
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // A failure is only logged and the user sees no message.
                Log.d("information", "删除失败");
            }
        };
        TopicService.deleteTopic(mContext, entity);

    }


    @Override
    public void refresh(List<Friend> items) {
        super.refresh(items);
        // Keeps a reference to the new list so that sureDelete can prune it.
        friends = items;
    }


    class ViewHolder extends BaseRecyclerViewHolder {
        TextView day, month, content, like_count, look_count, ask_count, pic_count;
        ImageView video_pic;
        RecyclerView img_rv;
        ImageView delete;
        LinearLayout share;

        public ViewHolder(View mView) {
            super(mView);
            day = (TextView) findView(R.id.day);
            month = (TextView) findView(R.id.month);
            content = (TextView) findView(R.id.content);
            like_count = (TextView) findView(R.id.like_count);
            look_count = (TextView) findView(R.id.look_count);
            ask_count = (TextView) findView(R.id.ask_count);
            pic_count = (TextView) findView(R.id.pic_count);
            video_pic = (ImageView) findView(R.id.video_pic);
            img_rv = (RecyclerView) findView(R.id.img_rv);
            delete = (ImageView) findView(R.id.delete_layout);
            share = (LinearLayout) findView(R.id.share_layout);
        }
    }

    class ImgAdapter extends RecyclerView.Adapter<ImgAdapter.MyViewHolder> {
        /**
         * list holds the full-size image URLs that the viewer opens, and smallPic holds the
         * thumbnails shown in the strip, matched by index.
         */
        private String[] list, smallPic;
        private ArrayList<String> photoList = new ArrayList<>();

        public ImgAdapter(String[] list, String[] smallPic) {
            this.photoList = new ArrayList<>();
            this.smallPic = smallPic;
            this.list = list;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup mParent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.img_rv_layout, mParent, false);
            // Each thumbnail cell is a fixed 55dp square, converted to pixels for the current
            // screen density.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dip2px(mContext, 55), DensityUtil.dip2px(mContext, 55));
            v.setLayoutParams(layoutParams);
            v.setPadding(4, 1, 4, 1);
            MyViewHolder holder = new MyViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            Glide.with(mContext).load(smallPic[position])
                    .placeholder(R.drawable.loading_placeholder)
                    .error(R.drawable.loading_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
                    .dontAnimate()
                    .into(holder.small);
            holder.small.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // photoList is rebuilt from the full-size URLs on every tap, and the tapped
                    // index goes along so the viewer opens at that picture.
                    photoList.clear();
                    for (int i = 0; i < list.length; i++) {
                        photoList.add(list[i]);
                    }
                    Intent intent = new Intent(mContext, ShowPicActivity.class);
                    intent.putExtra("img_url_list", photoList);
                    intent.putExtra("postion", position);
                    mContext.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.length;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView small;

            protected MyViewHolder(View view) {
                super(view);
                small = (ImageView) view.findViewById(R.id.small);
            }
        }
    }

    private ShareDialog.OnShareItemClickListener shareItemClickListener = new ShareDialog.OnShareItemClickListener() {
        @Override
        public void onItemClick(ShareDialog.ShareType type) {
            switch (type) {
                case link:
                    // The link option copies the fixed share URL straight to the clipboard; every
                    // other option needs a bitmap and goes through shareUrl.
                    ClipData clip = ClipData.newPlainText("http://www.share-site.example", "http://www.share-site.example");
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(mContext, R.string.copy_ok, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    shareUrl(type);
                    break;
            }
        }
    };

    private void shareUrl(final ShareDialog.ShareType type) {
        final String title = BaseApplication.user.nick_name + "在来见分享最美朋友圈";

        SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                shareit(type, title, "http://www.share-site.example", resource);
            }
        };
        // The image is requested at 100x100 by default and at 500x500 for Sina.
        int width = 100;
        if (type == ShareDialog.ShareType.sina)
            width = 500;

        // The share is sent only from onResourceReady, so nothing is shared until the bitmap has
        // loaded.
        Glide.with(mContext).load(sharePic)
                .asBitmap()
                .override(width, width)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(simpleTarget);
    }


    private void shareit(ShareDialog.ShareType type, String title, String url, Bitmap bitmap) {
        switch (type) {
            case sina:
                // The Sina helper needs an Activity, so this adapter must be built with an
                // Activity context.
                SinaPlatform.shareURL((Activity) mContext, url, title, bitmap);
                break;
            case wechat:
                WechatPlatform.shareSessionURL(mContext, url, title, bitmap);
                break;
            case wechatMoments:
                WechatPlatform.shareMomentsURL(mContext, url, title, bitmap);
                break;
            // The link type never reaches this method, and any other unlisted type does nothing.
            default:
                break;
        }
    }
}
