/*
 * Paints a divider of size pixels after every child the RecyclerView currently holds.
 * getItemOffsets first reserves that gap below each child, or to its right. onDraw then fills the
 * gap, so the line never overlaps the rows. Any orientation value other than VERTICAL is treated
 * as horizontal.
 */
package cc.cybevel.lib.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Solid line of a given colour and pixel size after every row: below each row of a vertical list,
 * right of each column of a horizontal one.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int size;
    private final Paint paint;

    /**
     * @param orientation LinearLayoutManager.VERTICAL or HORIZONTAL
     * @param color       ARGB colour
     * @param size        line thickness in pixels
     */
    public DividerItemDecoration(int orientation, int color, int size) {
        this.orientation = orientation;
        this.size = size;
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Only the bottom inset is set, so the last row gets a gap too.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // A vertical list gets horizontal lines spanning the padded width.
            drawHorizontalLines(c, parent);
        } else {
            drawVerticalLines(c, parent);
        }
    }

    private void drawHorizontalLines(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        // The line stops at the padding on each side, even where rows are wider.
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the translation makes the line follow a row while it animates. Example: a
            // bottom of 100, a bottomMargin of 4 and a translationY of 2.4 give top 106, and the
            // rect covers 106 to 106 + size.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + size, paint);
        }
    }

    private void drawVerticalLines(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors the vertical case, using the right edge, the right margin and the X
            // translation of each column.
            int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
            c.drawRect(left, top, left + size, bottom, paint);
        }
    }
}
