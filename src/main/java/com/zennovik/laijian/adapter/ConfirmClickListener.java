package com.zennovik.laijian.adapter;

import android.content.DialogInterface;

import com.zennovik.laijian.bean.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * Confirms deleting a row of the list. There is no request for it, so the row only leaves the
 * list shown.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final LaiJianAdapter adapter;
    private final int position;

    ConfirmClickListener(LaiJianAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        List<Topic> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (i != position) {
                rows.add(adapter.getItemData(i));
            }
        }
        adapter.refresh(rows);
    }
}
