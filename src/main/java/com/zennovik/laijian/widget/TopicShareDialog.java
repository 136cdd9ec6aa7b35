/*
 * Bottom-anchored share dialog with report, edit and delete buttons beside the share buttons,
 * reusing ShareDialog's OnShareItemClickListener and ShareType. All eight buttons route to
 * onClick. Cancel only dismisses, and every other button goes through onShareClick, which
 * dismisses and then maps the button id to a ShareType. Report has no ShareType, so tapping it
 * closes the dialog without calling the listener. The two-argument constructor shows report, and
 * passing showReport as false hides it.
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
import com.zennovik.laijian.widget.ShareDialog.OnShareItemClickListener;
import com.zennovik.laijian.widget.ShareDialog.ShareType;

public class TopicShareDialog extends Dialog implements View.OnClickListener {
    private OnShareItemClickListener listener;

    public TopicShareDialog(Context context, OnShareItemClickListener listener) {
        // Defaults showReport to true, so the report button stays visible.
        this(context, true, listener);
    }

    public TopicShareDialog(Context context, boolean showReport, OnShareItemClickListener listener) {
        super(context);
        this.listener = listener;

        // Must come before setContentView, since the window feature can't be requested once
        // content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_topic_share);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog width comes from DisplayUtil.getScreenWidth for this context.
        lp.width = DisplayUtil.getScreenWidth(context);
        window.setGravity(Gravity.BOTTOM);

        View cancel = findViewById(R.id.share_dialog_cancel);
        View wechat = findViewById(R.id.share_dialog_wechat);
        View wechatMoments = findViewById(R.id.share_dialog_wechat_moments);
        View sina = findViewById(R.id.share_dialog_sina);
        View report = findViewById(R.id.share_dialog_report);
        View link = findViewById(R.id.share_dialog_link);
        View edit = findViewById(R.id.share_dialog_edit);
        View delete = findViewById(R.id.share_dialog_delete);

        cancel.setOnClickListener(this);
        wechat.setOnClickListener(this);
        wechatMoments.setOnClickListener(this);
        sina.setOnClickListener(this);
        report.setOnClickListener(this);
        link.setOnClickListener(this);
        edit.setOnClickListener(this);
        delete.setOnClickListener(this);

        // GONE also removes the report button's space from the layout, not just its drawing.
        if (!showReport) {
            report.setVisibility(View.GONE);
        }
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
        // Dismissing comes before the callback and runs even without a listener, so every button
        // except cancel closes the dialog here.
        dismiss();
        if (listener != null) {
            // The report id matches no case, so a report tap ends after the dismiss above with no
            // callback.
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
                // Edit and delete are emitted only by this dialog, never by ShareDialog.
                case R.id.share_dialog_edit:
                    listener.onItemClick(ShareType.edit);
                    break;
                case R.id.share_dialog_delete:
                    listener.onItemClick(ShareType.delete);
                    break;
            }
        }
    }
}
