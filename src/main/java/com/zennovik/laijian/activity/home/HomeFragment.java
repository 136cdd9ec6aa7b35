/*
 * Supplies the home tab's content: a two-page pager, filled through BaseHomeTabFragment's adapter
 * hook, and a share button that copies a link or shares to WeChat or Sina. Sharing first loads a
 * logo bitmap with Glide and calls the platform helper only once that bitmap is ready. Receivers
 * registered on the host activity keep the dot tip on page 1 in step with other screens and jump
 * to page 1 on request. The page-1 tip is never cleared directly; instead a "topic.change"
 * broadcast is sent.
 */
package com.zennovik.laijian.activity.home;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.adapter.TabsFragmentPagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zennovik.laijian.R;
import com.zennovik.laijian.util.thirdPlatform.SinaPlatform;
import com.zennovik.laijian.util.thirdPlatform.WechatPlatform;
import com.zennovik.laijian.widget.ShareDialog;
import com.zennovik.laijian.widget.TabView;

public class HomeFragment extends BaseHomeTabFragment {


    private ViewPager pager;
    private FrameLayout title;
    private ImageView titleRight;
    private TabView homeTabs;
    private ClipboardManager clipboard;
    /**
     * The link choice copies the fixed address text, used as both label and content, to the
     * clipboard, and every other share type goes through shareUrl; the clipboard is set in
     * onViewCreated, before the dialog can be shown.
     */
    private ShareDialog.OnShareItemClickListener shareItemClickListener = new ShareDialog.OnShareItemClickListener() {
        @Override
        public void onItemClick(ShareDialog.ShareType shareType) {
            switch (shareType) {
                case link:
                    ClipData clip = ClipData.newPlainText("http://www.app-site.example:8088",
                            "http://www.app-site.example:8088");
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getActivity(), R.string.copy_ok, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    shareUrl(shareType);
                    break;
            }
        }
    };
    private GoToMyReceiver goToMyReceiver;

    /**
     * Builds a Glide target whose callback passes the loaded bitmap, the fixed URL and the
     * share_app string to shareit.
     */
    private void shareUrl(final ShareDialog.ShareType shareType) {
        final String url = "http://www.app-site.example:8088";
        final String title = getActivity().getResources().getString(
                R.string.share_app);
        final SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                shareit(shareType, title, url, resource);

            }
        };
        // Thumbnail edge is 100 pixels by default and 500 for Sina; for example, wechat loads at
        // 100 x 100 and sina at 500 x 500.
        int size = 100;
        if (shareType == ShareDialog.ShareType.sina) {
            size = 500;
        }
        // With DiskCacheStrategy.NONE the logo is fetched again on each share; shareit runs only
        // from onResourceReady, so nothing is shared unless the bitmap loads.
        Glide.with(this).
                load("http://www.app-site.example:8088/Uploads/Attachment/1/1/logo.png").
                asBitmap().
                override(size, size).
                diskCacheStrategy(DiskCacheStrategy.NONE).
                into(simpleTarget);

    }

    /**
     * Link and any other type fall to the default branch and do nothing here, since link is
     * already handled in the click listener.
     */
    private void shareit(ShareDialog.ShareType shareType, String title, String url, Bitmap bitmap) {
        switch (shareType) {
            case wechat:
                WechatPlatform.shareSessionURL(getActivity(), url,
                        title, bitmap);
                break;
            case wechatMoments:
                WechatPlatform.shareMomentsURL(getActivity(), url,
                        title, bitmap);
                break;
            case sina:
                SinaPlatform.shareURL(getActivity(), url, title, bitmap);
                break;
            default:
                break;
        }
    }

    private MessageReceive receive;
    private ShareDialog dialog;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        receive = new MessageReceive();
        pager = (ViewPager) view.findViewById(R.id.home_viewpager);
        // A limit of 3 is more than the two pages added, so both pages stay created while the user
        // swipes.
        pager.setOffscreenPageLimit(3);
        title = (FrameLayout) view.findViewById(R.id.layout_parent);
        title.setVisibility(View.GONE);
        homeTabs = (TabView) view.findViewById(R.id.home_tabs);
        titleRight = (ImageView) view.findViewById(R.id.title_right_image);
        clipboard = (ClipboardManager) getActivity().getSystemService(
                Context.CLIPBOARD_SERVICE);
        titleRight.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_user_share));
        dialog = new ShareDialog(getActivity(), shareItemClickListener);
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
        // This depends on TabView's child layout: a LinearLayout whose children are FrameLayouts,
        // each holding a TextView first. The first two labels are colored white, and a different
        // layout would throw ClassCastException.
        LinearLayout line = (LinearLayout) homeTabs.getChildAt(0);
        TextView tv = (TextView) ((FrameLayout) line.getChildAt(0)).getChildAt(0);
        tv.setTextColor(getResources().getColor(R.color.white));
        FrameLayout frameLayout = (FrameLayout) line.getChildAt(1);
        TextView tv1 = (TextView) frameLayout.getChildAt(0);
        tv1.setTextColor(getResources().getColor(R.color.white));
        Log.e("yidao",frameLayout.getChildCount()+"");
        FrameLayout frameLayout3 = (FrameLayout) line.getChildAt(2);
        // Receivers are registered on the host activity, so they must be unregistered from the
        // same activity in onDestroyView.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.message.tip.hidden");
        filter.addAction("action.message.tip.show");
        filter.addAction("action.home.select");
        // HomeActivity registers its own receivers for the tip and "my" actions, so each of these
        // broadcasts reaches both screens.
        getActivity().registerReceiver(receive, filter);
        goToMyReceiver = new GoToMyReceiver();
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("action.home.my.laijian");
        getActivity().registerReceiver(goToMyReceiver, filter2);
    }

    @Override
    public void onDestroyView() {
        // Both receivers are removed before super, matching the single registration in
        // onViewCreated.
        getActivity().unregisterReceiver(receive);
        getActivity().unregisterReceiver(goToMyReceiver);
        super.onDestroyView();
    }

    @Override
    protected void onSetupTabAdapter(TabsFragmentPagerAdapter adapter) {
        adapter.addTab(getString(R.string.the_answer),
                getString(R.string.the_answer), QuesAndAnsFragment.class, null);
        adapter.addTab(getString(R.string.the_new),
                getString(R.string.the_new), HotFragment.class, null);
    }

    @Override
    protected void onPageSelected(int position) {
        // Only acts when page 1 is both selected and current and still has a tip.
        if (position == 1 && viewPager.getCurrentItem() == 1 && tabView.hasTip(1)) {
            hiddenTip();
        }
    }

    /**
     * Leaves tabView untouched; the tip changes only when an "action.message.tip.hidden" broadcast
     * reaches MessageReceive.
     */
    private void hiddenTip() {
        Intent intent = new Intent("topic.change");
        getActivity().sendBroadcast(intent);
    }

    private class MessageReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "action.message.tip.hidden":
                    tabView.hiddenTip(1);
                    break;
                case "action.message.tip.show":
                    tabView.showTip(1);
                    break;
                // Sent by HomeActivity when the home bottom tab is selected; it clears the tip
                // only if page 1 is showing and has one.
                case "action.home.select":
                    if (viewPager.getCurrentItem() == 1 && tabView.hasTip(1)) {
                        hiddenTip();
                    }
                    break;
            }
        }
    }

    /**
     * Scrolls the pager to page 1 with animation whenever "action.home.my.laijian" arrives.
     */
    private class GoToMyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            viewPager.setCurrentItem(1,true);
        }

    }
}
