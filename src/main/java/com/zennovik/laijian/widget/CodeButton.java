package com.zennovik.laijian.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.zennovik.laijian.R;

/**
 * The "get code" button. A click starts its own 60 second countdown: the button is disabled and
 * shows the seconds left, then comes back enabled with its original text. The click listener
 * still runs as usual, so the screen only sends the request.
 */
public class CodeButton extends Button {

    private static final int COUNT_SECONDS = 60;

    /**
     * Seconds left of the countdown; 0 while idle.
     */
    private int buttonTime = 0;

    private CharSequence idleText;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            buttonTime--;
            if (buttonTime > 0) {
                setText(buttonTime + "秒");
                postDelayed(this, 1000);
            } else {
                restart();
            }
        }
    };

    public CodeButton(Context context) {
        super(context);
    }

    public CodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CodeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        if (isEnabled() && buttonTime <= 0) {
            start();
        }
        return super.performClick();
    }

    private void start() {
        idleText = getText();
        buttonTime = COUNT_SECONDS;
        setEnabled(false);
        setBackgroundResource(R.drawable.bg_code);
        setTextColor(getContext().getResources().getColor(R.color.line));
        setText(buttonTime + "秒");
        removeCallbacks(tick);
        postDelayed(tick, 1000);
    }

    /**
     * Seconds left of the countdown, 0 when the button is idle.
     */
    public int getButtonTime() {
        return buttonTime;
    }

    /**
     * Stops the countdown and brings the button back to its enabled state and original text.
     */
    public void restart() {
        removeCallbacks(tick);
        buttonTime = 0;
        if (idleText != null) {
            setText(idleText);
        }
        setTextColor(getContext().getResources().getColor(R.color.blue));
        setBackgroundResource(R.drawable.bg_code_true);
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
