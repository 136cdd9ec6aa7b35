package cc.cybevel.lib.listeners;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cc.cybevel.lib.widget.WrapRecyclerView;

/**
 * Reports single taps on the rows of a RecyclerView without touching the rows' own listeners.
 * On a WrapRecyclerView the position is the inner adapter's one, and taps on headers and footers
 * are not reported.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector sees every event of the gesture, so it can tell a tap from a drag.
        boolean tap = gestureDetector.onTouchEvent(e);
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (tap && child != null && listener != null) {
            int position = rv.getChildAdapterPosition(child);
            if (rv instanceof WrapRecyclerView) {
                WrapRecyclerView wrap = (WrapRecyclerView) rv;
                position -= wrap.getHeadersCount();
                int dataCount = rv.getAdapter().getItemCount() - wrap.getHeadersCount() - wrap.getFootersCount();
                if (position >= dataCount) {
                    position = RecyclerView.NO_POSITION;
                }
            }
            if (position >= 0) {
                listener.onItemClick(child, position);
            }
        }
        // The touch goes on to the row as usual.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
