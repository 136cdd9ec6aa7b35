/*
 * Shows a borderless dialog pinned to the bottom of the window, with a cancel button and four
 * share buttons. A tap on a share button becomes a ShareType passed to the listener. Every button
 * is wired to onClick, which dismisses on cancel and otherwise goes through onShareClick.
 * onShareClick always dismisses first and then calls the listener, if one was given. The url kept
 * by setTag is only stored and handed back to the caller. TopicShareDialog also uses ShareType and
 * OnShareItemClickListener, and it is the one that sends edit and delete.
 */
package com.zennovik.laijian.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cc.cybevel.lib.util.DisplayUtil;

import com.zennovik.laijian.R;

public class ShareDialog extends Dialog implements View.OnClickListener {
    public enum ShareType {
        wechat, wechatMoments, sina, link, edit, delete
    }

    public interface OnShareItemClickListener {
        public void onItemClick(ShareType type);
    }

    private OnShareItemClickListener listener;
    private String url;

    public ShareDialog(Context context, OnShareItemClickListener listener) {
        this(context, true, listener);
    }

    public ShareDialog(Context context, boolean showReport, OnShareItemClickListener listener) {
        super(context);
        this.listener = listener;

        // Must come before setContentView, since a window feature can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_share);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width comes from DisplayUtil.getScreenWidth for the given context.
        lp.width = DisplayUtil.getScreenWidth(context);
        window.setGravity(Gravity.BOTTOM);

        View cancel = findViewById(R.id.share_dialog_cancel);
        View wechat = findViewById(R.id.share_dialog_wechat);
        View wechatMoments = findViewById(R.id.share_dialog_wechat_moments);
        View sina = findViewById(R.id.share_dialog_sina);
        View link = findViewById(R.id.share_dialog_link);

        cancel.setOnClickListener(this);
        wechat.setOnClickListener(this);
        wechatMoments.setOnClickListener(this);
        sina.setOnClickListener(this);
        link.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_dialog_cancel:
                dismiss();
                break;
            default:
                onShareClick(view);
                break;
        }
    }

    private void onShareClick(View view) {
        // Dismiss runs even when listener is null, so a share tap always closes the dialog.
        dismiss();
        if (listener != null) {
            // An id outside the four share buttons matches no case and produces no callback.
            switch (view.getId()) {
                case R.id.share_dialog_wechat:
                    listener.onItemClick(ShareType.wechat);
                    break;
                case R.id.share_dialog_wechat_moments:
                    listener.onItemClick(ShareType.wechatMoments);
                    break;
                case R.id.share_dialog_sina:
                    listener.onItemClick(ShareType.sina);
                    break;
                case R.id.share_dialog_link:
                    listener.onItemClick(ShareType.link);
                    break;
            }
        }
    }

    /**
     * Not read anywhere in this class; the string is only held for whoever shows the dialog.
     */
    public void setTag(String url) {
        this.url = url;
    }

    public String getTag() {
        return this.url;
    }

}
