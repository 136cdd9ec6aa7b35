package cc.cybevel.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ScrollView that reports its scroll position to a listener.
 */
public class ScrollView extends android.widget.ScrollView {

    private ScrollChangedListener scrollChangedListener;

    public interface ScrollChangedListener {
        /**
         * Same arguments as View.onScrollChanged: new and old horizontal and vertical offsets.
         */
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public ScrollView(Context context) {
        super(context);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChangedListener(ScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
