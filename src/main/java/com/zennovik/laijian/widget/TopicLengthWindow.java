/*
 * Bottom-anchored dialog whose LoopView wheel lists the names in DataUtil.timeLengthList. On
 * submit it reports the chosen entry's name and timeLength to the listener. The constructor sets
 * up the window, finds the two buttons and the wheel, wires the buttons and then fills the wheel.
 * Both buttons dismiss, and only submit reads the wheel.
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
import com.zennovik.laijian.bean.TimeLength;
import com.zennovik.laijian.util.DataUtil;
import com.zennovik.laijian.widget.wheelView.LoopView;

import java.util.ArrayList;
import java.util.List;

public class TopicLengthWindow extends Dialog implements View.OnClickListener {
    private TimeLengthSelectListener listener;
    private View btnSubmit,btnCancel;
    private LoopView loopView;

    public interface TimeLengthSelectListener {
        void onTimeLengthSelect(String timeLengthName,int timeLength);
    }

    public TopicLengthWindow(Context context) {
        super(context);
        // Must precede setContentView, since the window feature can't be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.topic_length_window);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DisplayUtil.getScreenWidth(context);
        window.setGravity(Gravity.BOTTOM);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnCancel= findViewById(R.id.btnCancel);
        loopView=(LoopView)findViewById(R.id.topic_length);
        loopView.setNotLoop();
        initListener();
        initData();
    }

    /**
     * description 时间选择事件监听
     *
     * @param listener listener
     */
    public void setTimeLengthSelectListener(TimeLengthSelectListener listener) {
        this.listener = listener;
    }

    private void initListener() {
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void initData() {
        List<String> dataList=new ArrayList<>();
        // Labels are added in list order, so wheel index i matches timeLengthList.get(i) when
        // submit reads it back.
        for(TimeLength timeLength:DataUtil.timeLengthList){
            dataList.add(timeLength.name);
        }
        loopView.setItems(dataList);
    }



    @Override
    public void onClick(View v) {
        // Dismisses first for any button, so cancel needs no case of its own.
        dismiss();
        switch (v.getId()) {
            case R.id.btnSubmit:
                if (listener != null) {
                    // Read only when a listener is set; with no listener the selection is ignored.
                    int position=loopView.getSelectedItem();
                    // For example, selected item 2 picks the third entry of timeLengthList and
                    // passes on its name and timeLength.
                    TimeLength timeLength=DataUtil.timeLengthList.get(position);
                    listener.onTimeLengthSelect(timeLength.name,timeLength.timeLength);
                }
                break;
            default:
                break;
        }
    }
}
