/*
 * Binds UserInfo topic posts for one profile user into a RecyclerView, each row showing text,
 * date, question and like counts plus a horizontal strip of images from the nested ImgAdapter.
 * Tapping a row's like area opens one shared PopupWindow. The row's topic id, UserInfo and
 * position are stored in fields so the popup's single click handler can call likeit or disLikeit,
 * which post to TopicService and update isLikedList on success. Tapping share records the row's
 * first thumbnail and opens a ShareDialog. Its callback either copies a link to the clipboard or
 * loads that image with Glide and passes it to a WeChat or Sina share call.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zennovio.lib.DensityUtil;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.home.NAskActicity;
import com.zennovik.laijian.activity.home.NoAskActivity;
import com.zennovik.laijian.activity.home.ShowPicActivity;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.bean.UserInfo;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.TopicService;
import com.zennovik.laijian.util.DataUtil;
import com.zennovik.laijian.util.thirdPlatform.SinaPlatform;
import com.zennovik.laijian.util.thirdPlatform.WechatPlatform;
import com.zennovik.laijian.widget.ShareDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class UserInfoAdapter extends BaseRecyclerAdapter<UserInfoAdapter.ViewHolder, UserInfo> {
    /**
     * getItemViewType returns this head type for position 0 and the TYPE_RV type for every later
     * position.
     */
    private static final int TYPE_HEAD = 1;
    private static final int TYPE_RV = 2;
    private View.OnClickListener listener;
    private Context mContext;
    /**
     * The profile owner whose topics are listed. It is compared with the logged-in
     * BaseApplication.user to block asking oneself, and it supplies the extras for the question
     * screens.
     */
    private User user;
    private SimpleDateFormat format;
    /**
     * Label of the shared popup. Its text decides like versus unlike, and its tag holds the
     * adapter position of the row that opened it.
     */
    private TextView popItem;
    /**
     * Set together with popInfo from the row whose like area was clicked last; likeit and
     * disLikeit read it when the popup is tapped.
     */
    private String topic_id;
    // adapter positions of the topics the current user has liked
    private ArrayList<Integer> isLikedList;
    private int left = DensityUtil.dip2px(mContext, 20);
    private int right = DensityUtil.dip2px(mContext, 20);
    private int top = DensityUtil.dip2px(mContext, 8);
    private int bottom = DensityUtil.dip2px(mContext, 8);
    private UserInfo popInfo;
    /**
     * Becomes true when the popup is shown and false after its label is tapped; it is public, so
     * code outside the adapter can read it.
     */
    public boolean isShowPop = false;
    public PopupWindow popWnd;
    private ClipboardManager clipboard;
    /**
     * Image URL for the next share, taken from the share button's tag just before the dialog
     * opens.
     */
    private String sharePic;
    private String id;
    private ShareDialog dialog;

    /**
     * Builds the popup and the share dialog once, so every row reuses the same PopupWindow and
     * ShareDialog.
     */
    public UserInfoAdapter(View.OnClickListener listener, Context context, User user) {
        format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        mContext = context;
        this.listener = listener;
        this.user = user;
        isLikedList = new ArrayList<>();
        initPop(LayoutInflater.from(mContext));
        dialog = new ShareDialog(mContext, shareItemClickListener);
        clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * The link type only copies a fixed URL to the clipboard and shows a toast; every other type
     * goes through shareUrl, which first needs an image.
     */
    private ShareDialog.OnShareItemClickListener shareItemClickListener = new ShareDialog.OnShareItemClickListener() {
        @Override
        public void onItemClick(ShareDialog.ShareType shareType) {
            switch (shareType) {
                case link:
                    ClipData clip = ClipData.newPlainText("http://www.share-host.example", "http://www.share-host.example");
                    UserInfoAdapter.this.clipboard.setPrimaryClip(clip);
                    Toast.makeText(mContext, R.string.copy_ok, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    shareUrl(shareType);
                    break;
            }
        }
    };

    /**
     * Loads sharePic as a bitmap asynchronously and shares once Glide delivers it, with a title
     * that starts with the logged-in user's nick name. Sina gets a 500x500 image and every other
     * type 100x100, so a wechat share asks Glide for 100x100. The disk cache is skipped for these
     * loads.
     */
    private void shareUrl(final ShareDialog.ShareType shareType) {
        final String title = BaseApplication.user.nick_name + "在来见分享最美朋友圈";
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                shareit(shareType, title, "http://www.share-host.example", resource);
            }
        };
        int size = 100;
        if (shareType == ShareDialog.ShareType.sina) size = 500;
        Glide.with(mContext).load(sharePic).asBitmap().override(size, size).diskCacheStrategy(DiskCacheStrategy.NONE).into(target);
    }

    /**
     * Dispatches to the platform helper, and types without a case, such as link, do nothing here.
     * The Sina branch casts mContext, so it throws ClassCastException unless the adapter was built
     * with an Activity.
     */
    private void shareit(ShareDialog.ShareType shareType, String title, String url, Bitmap bitmap) {
        switch (shareType) {
            case wechat:
                WechatPlatform.shareSessionURL(mContext, url, title, bitmap);
                break;
            case wechatMoments:
                WechatPlatform.shareMomentsURL(mContext, url, title, bitmap);
                break;
            case sina:
                SinaPlatform.shareURL((Activity) mContext, url, title, bitmap);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the head type: position 0 gives 1, and positions 1 and up give 2.
        return position == 0 ? TYPE_HEAD : TYPE_RV;
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        // The same row layout is inflated whatever viewType is passed in.
        View view = layoutInflater.inflate(R.layout.user_info_item, viewGroup, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Creates the single popup once. Its click handler reads the row position from the label's tag
     * and chooses like or unlike by comparing the label text with the like label, then dismisses
     * the popup.
     */
    private void initPop(LayoutInflater layoutInflater) {
        View contentView = layoutInflater.inflate(R.layout.popwindow_layout, null);
        popItem = (TextView) contentView.findViewById(R.id.popText);
        popItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag was set to the row position just before the popup was shown; the cast
                // unboxes the stored Integer.
                int pos = (int) v.getTag();
                if (popItem.getText().equals("点赞")) {
                    likeit(pos);
                } else {
                    disLikeit(pos);
                }
                popWnd.dismiss();
                isShowPop = false;
            }
        });
        popWnd = new PopupWindow(mContext);
        popWnd.setContentView(contentView);
        popWnd.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.dark_yellow_style));
        popWnd.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i, final UserInfo userInfo) {
        viewHolder.content.setText(userInfo.content == null ? "" : userInfo.content);
        // create_time is in seconds, and multiplying by the long literal 1000 gives milliseconds
        // in long arithmetic, so 1500000000 becomes 1500000000000.
        viewHolder.date.setText(DataUtil.formatTime(userInfo.create_time * 1000l));
        // Only the exact string "0" shows the ask prompt resource; any other value is shown as a
        // count, so "3" gives "3 个提问".
        if (userInfo.ques_number.equals("0"))
            viewHolder.ask_count.setText(R.string.ask_to);
        else
            viewHolder.ask_count.setText(userInfo.ques_number + " 个提问");
        // Seeds the liked positions from the server flag, and the contains check keeps each
        // position listed once when a row is bound again. A position is removed only by a
        // successful disLikeit, not here when dianzan is 0.
        if (userInfo.dianzan == 1 && !isLikedList.contains(i))
            isLikedList.add(i);
        viewHolder.like_count.setText(userInfo.attitudes_count + " 个赞");
        final List<UserInfo.Pic_urls> list = userInfo.pic_urls;
        // The picture count comes from pic_urls, which also sets how many cells ImgAdapter shows.
        viewHolder.count.setText("(共" + list.size() + "张）");
        // A new ImgAdapter and a new horizontal LinearLayoutManager are created on every bind.
        viewHolder.img_rv.setAdapter(new ImgAdapter(list, userInfo.thumbnails_urls));
        viewHolder.img_rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        viewHolder.ask_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On one's own profile, asking is blocked with a toast. Otherwise zero questions
                // opens NoAskActivity and any other count opens NAskActicity, and both get the
                // same profile and topic extras.
                if (TextUtils.equals(BaseApplication.user.getUser_id(), user.user_id))
                    Toast.makeText(mContext, "你不能向自己提问~~", Toast.LENGTH_SHORT).show();
                else {
                    if ("0".equals(userInfo.ques_number)) {
                        Intent intent = new Intent(mContext, NoAskActivity.class);
                        intent.putExtra(IntentParam.USERNAME, user.nick_name);
                        intent.putExtra(IntentParam.UPFILE, user.upfile);
                        intent.putExtra(IntentParam.ID, user.user_id);
                        intent.putExtra(IntentParam.TOPIC_ID, userInfo.topic_id);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, NAskActicity.class);
                        intent.putExtra(IntentParam.USERNAME, user.nick_name);
                        intent.putExtra(IntentParam.UPFILE, user.upfile);
                        intent.putExtra(IntentParam.ID, user.user_id);
                        intent.putExtra(IntentParam.TOPIC_ID, userInfo.topic_id);
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        // Only the first thumbnail becomes the share image, so an empty thumbnail list makes
        // get(0) throw IndexOutOfBoundsException.
        viewHolder.share.setTag(userInfo.thumbnails_urls.get(0));
        viewHolder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePic = (String) v.getTag();
                dialog.show();
            }
        });
        // The position stored here is copied to the popup label's tag on click, which ties the
        // popup's action to this row.
        viewHolder.likeLayout.setTag(i);
        viewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label reads unlike when the position is already liked and like otherwise.
                int pos = (int) v.getTag();
                if (isLikedList.contains(pos))
                    popItem.setText("取消点赞");
                else
                    popItem.setText("点赞");
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                topic_id = userInfo.topic_id;
                popInfo = userInfo;
                popItem.setTag(pos);
                // Places the popup right of the like icon and one layout height above the layout's
                // top. A layout at (300, 800) with a 48 px icon and 60 px height gives (348, 740).
                popWnd.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + viewHolder.like.getWidth(), location[1] - v.getHeight());
                isShowPop = true;
            }
        });
    }

    /**
     * Posts a like for the topic_id field with the logged-in user's id and token. On success it
     * shows a toast and records pos as liked; onFailure is empty, so nothing changes on failure.
     */
    private void likeit(final int pos) {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("topic_id", "" + topic_id);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Toast.makeText(mContext, "已点赞", Toast.LENGTH_SHORT).show();
                if (!isLikedList.contains(pos))
                    isLikedList.add(pos);
            }

            @Override
            public void onFailure(int code, String responseTip) {
            }
        };
        TopicService.like(mContext, httpEntity);
    }

    private void disLikeit(final int pos) {
        // popInfo is captured now, so opening the popup on another row before the response arrives
        // cannot change which UserInfo the success callback updates.
        final UserInfo info = popInfo;
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("topic_id", "" + topic_id);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Toast.makeText(mContext, "取消点赞", Toast.LENGTH_SHORT).show();
                // Clearing the flag on the bound item keeps a later rebind from re-adding the
                // position through the dianzan check.
                if (info != null)
                    info.dianzan = 0;
                // get returns an Integer, which is unboxed for the comparison with pos. Positions
                // are only added after a contains check, so at most one entry matches.
                for (int i = 0; i < isLikedList.size(); i++) {
                    if (isLikedList.get(i) == pos)
                        isLikedList.remove(i);
                }
            }

            @Override
            public void onFailure(int code, String responseTip) {
            }
        };
        TopicService.disLike(mContext, httpEntity);
    }

    /**
     * Each field is looked up once per holder from the user_info_item layout through the base
     * class's findView.
     */
    class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        TextView count = (TextView) findView(R.id.count);
        TextView date = (TextView) findView(R.id.date);
        TextView content = (TextView) findView(R.id.content);
        TextView like_count = (TextView) findView(R.id.like_count);
        TextView ask_count = (TextView) findView(R.id.ask_count);
        RecyclerView img_rv = (RecyclerView) findView(R.id.img_rv);
        ImageView isv = (ImageView) findView(R.id.isv);
        ImageView user_icon = (ImageView) findView(R.id.user_icon);
        TextView fans = (TextView) findView(R.id.fans_count);
        TextView follow_count = (TextView) findView(R.id.follow_count);
        TextView nick_name = (TextView) findView(R.id.name);
        TextView detail = (TextView) findView(R.id.detail);
        TextView follow = (TextView) findView(R.id.follow);
        ImageView like = (ImageView) findView(R.id.like);
        LinearLayout likeLayout = (LinearLayout) findView(R.id.like_layout);
        LinearLayout share = (LinearLayout) findView(R.id.share_layout);

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shows one square thumbnail per picture. A tap opens ShowPicActivity with every picture's
     * thumbnail_pic value and the tapped index.
     */
    class ImgAdapter extends RecyclerView.Adapter<ImgAdapter.MyViewHolder> {
        private List<UserInfo.Pic_urls> list;
        private ArrayList<String> smallList;
        private ArrayList<String> pathList = new ArrayList<>();
        private List<String> thumbnails_urls;

        /**
         * smallList supplies the URLs that are loaded, but the item count comes from the picture
         * list. The thumbnail list must therefore be at least as long, or binding throws.
         */
        public ImgAdapter(List<UserInfo.Pic_urls> list, List<String> urls) {
            this.list = list;
            smallList = new ArrayList<>();
            thumbnails_urls = urls;
            for (int i = 0; i < thumbnails_urls.size(); i++) {
                smallList.add(thumbnails_urls.get(i));
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.img_rv_layout, parent, false);
            // The 60dp size is converted to pixels for the screen density, while the padding
            // values are raw pixels.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtil.dip2px(mContext, 60), DensityUtil.dip2px(mContext, 60));
            v.setLayoutParams(lp);
            v.setPadding(4, 1, 4, 1);
            MyViewHolder holder = new MyViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Uses the same placeholder while loading and on error, keeps everything in the disk
            // cache and turns off the fade animation.
            Glide.with(mContext).load(smallList.get(position)).centerCrop().dontAnimate().placeholder(R.drawable.loading_placeholder)
                    .error(R.drawable.loading_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.small);
            holder.small.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is rebuilt on each tap from the current picture list and is shared
                    // by all cells of this adapter.
                    pathList.clear();
                    for (int i = 0; i < list.size(); i++) {
                        pathList.add(list.get(i).thumbnail_pic);
                    }
                    Intent intent = new Intent(mContext, ShowPicActivity.class);
                    intent.putExtra("img_url_list", pathList);
                    // Sends the tapped index under the key postion, along with the URL list.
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

}
