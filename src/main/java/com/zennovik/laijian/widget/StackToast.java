/*
 * Builds a vertical, bottom-aligned column of message rows, each removed 5 seconds after it was
 * added. addToast inflates one row from layout_stack_toast, sets its text and appends it at the
 * bottom. It then posts that row's removal on handler. A row may also show agree and refuse
 * buttons, which report OPTION_AGREE or OPTION_REFUSE to the caller's listener. Each row's timer
 * is independent, so rows never wait on each other.
 */
package com.zennovik.laijian.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennovik.laijian.R;

/**
 * 与Toast类似，不过Toast要在页面消失之后才会显示下一个Toast，而StackToast不会，这个可以堆叠显示。
 */
public class StackToast extends LinearLayout {
    private final String TAG = StackToast.class.getSimpleName();
    /**
     * Created with the Looper of the thread that builds this view, so every posted removal runs on
     * that thread.
     */
    private Handler handler = new Handler();
    /**
     * In milliseconds: each row lives 5 * 1000 = 5000 ms from the moment addToast adds it.
     */
    private final long delayed = 5 * 1000;
    private LayoutInflater inflater;
    public static final int OPTION_AGREE=1;
    public static final int OPTION_REFUSE=2;

    public interface OnOptionClickListener {
        void onOptionClick(int type);
    }

    public StackToast(Context context) {
        super(context);
        init(context);
    }

    public StackToast(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StackToast(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
    }

     public void addToast(String content) {
            // A plain message shows no buttons; the null listener is never used because showOption
            // is false.
            addToast(content, false, null);
    }

    public void addToast(String content, boolean showOption, final OnOptionClickListener listener) {
        // With attachToRoot false the row gets this layout's params, but it joins the layout only
        // through addView below, after its text and buttons are set.
        View view = inflater.inflate(R.layout.layout_stack_toast, this, false);
        TextView con = (TextView) view.findViewById(R.id.stack_toast_content);
        View option=view.findViewById(R.id.stack_toast_option);
        // When this is false the option area is left as the layout defines it and listener is
        // never touched.
        if(showOption){
            final View yes=view.findViewById(R.id.stack_toast_option_yes);
            final View no=view.findViewById(R.id.stack_toast_option_no);
            option.setVisibility(VISIBLE);
            yes.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons are unhooked before reporting, so only the first tap on a row
                    // reaches the listener; the row itself stays until its timer removes it.
                    yes.setOnClickListener(null);
                    no.setOnClickListener(null);
                    listener.onOptionClick(OPTION_AGREE);
                }
            });
            no.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    yes.setOnClickListener(null);
                    no.setOnClickListener(null);
                    listener.onOptionClick(OPTION_REFUSE);
                }
            });
        }
        con.setText(content);
        addView(view);
        // Each row has its own timer, so a row added 2 seconds after another leaves 2 seconds
        // after it.
        removeViewDelayed(view);
    }

    private void removeViewDelayed(final View view) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeView(view);
                Log.i(TAG, "removeViewDelayed view=" + view);
            }
        }, delayed);
    }
}
