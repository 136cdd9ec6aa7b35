/*
 * Reuses LaiJianAdapter's binding and adds a cancel button whose clicks go to a listener supplied
 * by the caller. The view holder and binding methods only delegate to the parent. checkType runs
 * the parent logic first and then sets the cancel button, tagging it with the row position when it
 * is shown.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennovik.laijian.bean.Topic;

public class MyLaiJianAdapter extends LaiJianAdapter {
    private View.OnClickListener listener;

    public MyLaiJianAdapter(Context context, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public LaiJianViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int i) {
        return super.createViewHolder(layoutInflater, viewGroup, i);
    }


    @Override
    public void onBindViewHolder(LaiJianViewHolder holder, int pos, Topic topic) {
        super.onBindViewHolder(holder, pos, topic);
    }

    @Override
    protected void checkType(LaiJianViewHolder holder, int status, int position, Topic topic) {
        // The parent call must come first so the base buttons are set before the cancel button is
        // handled.
        super.checkType(holder, status, position, topic);
        // Unlike the parent, every status sets cancelButton's visibility, so recycled rows never
        // keep a stale cancel button.
        switch (status) {
            case 4:
                holder.cancelButton.setVisibility(View.GONE);
                break;
            case 1:
                // With status 1, the cancel button appears only when is_cancel is non-zero.
                if (topic.is_cancel != 0) {
                    holder.cancelButton.setVisibility(View.VISIBLE);
                    holder.cancelButton.setTag(position);
                    holder.cancelButton.setOnClickListener(listener);
                } else {
                    holder.cancelButton.setVisibility(View.GONE);
                }
                break;
            default:
                holder.cancelButton.setVisibility(View.GONE);
                break;
        }
    }
}
