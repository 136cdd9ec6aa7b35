package com.zennovik.laijian.widget.wheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker of text items. The row in the middle, between the two divider lines, is
 * the selection. By default the wheel wraps around; after setNotLoop it stops at the first and last
 * items. The listener hears the position each time the wheel comes to rest on a new item.
 */
public class LoopView extends View {

    /** Rows shown at once; odd, so one row sits in the middle. */
    private static final int VISIBLE_ITEMS = 7;

    private List<String> items = new ArrayList<>();
    private boolean loop = true;
    private int selectedItem;
    private OnItemSelectedListener listener;

    /** Scroll distance in pixels; the row at offset / itemHeight is in the middle. */
    private float offset;
    private float itemHeight;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17,
                getResources().getDisplayMetrics());
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(0xff313131);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextSize(textSize * 0.9f);
        outerPaint.setColor(0xffafafaf);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xffd5d5d5);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        itemHeight = textSize * 2.4f;

        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                offset = clampOffset(offset + distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int min = loop ? Integer.MIN_VALUE / 2 : 0;
                int max = loop ? Integer.MAX_VALUE / 2 : (int) maxOffset();
                scroller.fling(0, (int) offset, 0, (int) -velocityY, 0, 0, min, max);
                invalidate();
                return true;
            }
        });
    }

    /**
     * Stops the wheel at its ends instead of wrapping around.
     */
    public void setNotLoop() {
        loop = false;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the rows and moves the wheel back to the first one. The listener is not called.
     */
    public void setItems(List<String> items) {
        this.items = new ArrayList<>(items);
        scroller.forceFinished(true);
        selectedItem = 0;
        offset = 0;
        invalidate();
    }

    /**
     * Position of the row the wheel last came to rest on.
     */
    public int getSelectedItem() {
        return selectedItem;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            // No fling started, so snap to the nearest row now.
            settle();
        }
        return handled || action == MotionEvent.ACTION_UP;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = clampOffset(scroller.getCurrY());
            if (scroller.isFinished()) {
                settle();
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float half = itemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, linePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, linePaint);
        if (items.isEmpty()) {
            return;
        }
        int first = (int) Math.floor(offset / itemHeight) - VISIBLE_ITEMS / 2 - 1;
        int last = first + VISIBLE_ITEMS + 2;
        int nearest = Math.round(offset / itemHeight);
        float centerX = getWidth() / 2f;
        for (int row = first; row <= last; row++) {
            int index = toIndex(row);
            if (index < 0) {
                continue;
            }
            float rowCenter = centerY + row * itemHeight - offset;
            Paint paint = row == nearest ? centerPaint : outerPaint;
            // Rows fade as they move away from the middle.
            float distance = Math.abs(rowCenter - centerY) / (centerY == 0 ? 1 : centerY);
            paint.setAlpha((int) (255 * Math.max(0.15f, 1f - distance * 0.8f)));
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = rowCenter - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(items.get(index), centerX, baseline, paint);
        }
    }

    /**
     * Item index shown in a wheel row, or -1 when the row is past an end of a non-looping wheel.
     */
    private int toIndex(int row) {
        int size = items.size();
        if (loop) {
            return ((row % size) + size) % size;
        }
        return row >= 0 && row < size ? row : -1;
    }

    private float maxOffset() {
        return Math.max(0, (items.size() - 1) * itemHeight);
    }

    private float clampOffset(float value) {
        if (loop) {
            return value;
        }
        return Math.max(0, Math.min(maxOffset(), value));
    }

    /**
     * Scrolls to the nearest row, or, when already there, records it as the selection and tells
     * the listener if it changed.
     */
    private void settle() {
        if (items.isEmpty()) {
            return;
        }
        int row = Math.round(offset / itemHeight);
        int target = (int) (row * itemHeight);
        if (Math.abs(target - offset) >= 1) {
            scroller.startScroll(0, (int) offset, 0, (int) (target - offset), 200);
            invalidate();
            return;
        }
        int index = toIndex(row);
        // A looping wheel keeps its offset within the first turn.
        offset = index * itemHeight;
        if (index != selectedItem) {
            selectedItem = index;
            if (listener != null) {
                listener.onItemSelected(index);
            }
        }
    }
}
