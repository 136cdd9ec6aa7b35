package com.zennovio;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for a full-screen picture pager: two fingers zoom the picture (1x to 4x) around the
 * point between them, one finger drags the zoomed picture. While zoomed, the parent is asked not
 * to take the touches, so a drag moves the picture instead of paging.
 * <p>
 * The view always consumes its touches, so an OnTouchListener that returns false still sees the
 * whole gesture.
 */
public class DragImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private int screenWidth;
    private int screenHeight;

    private final ScaleGestureDetector scaleDetector;
    private float scale = MIN_SCALE;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public DragImageView(Context context) {
        this(context, null);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /**
     * The activity whose window the picture fills; its screen size bounds the dragging.
     */
    public void setmActivity(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Work in the parent's coordinates: the view's own ones move and shrink as it is zoomed.
        MotionEvent parentEvent = MotionEvent.obtain(event);
        parentEvent.transform(getMatrix());
        scaleDetector.onTouchEvent(parentEvent);
        switch (parentEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = parentEvent.getX();
                lastY = parentEvent.getY();
                dragging = true;
                requestParentKeep(scale > MIN_SCALE);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The pinch takes over; a drag starts again only with a fresh single touch.
                dragging = false;
                requestParentKeep(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging && parentEvent.getPointerCount() == 1 && scale > MIN_SCALE) {
                    float x = parentEvent.getX();
                    float y = parentEvent.getY();
                    setTranslationX(getTranslationX() + x - lastX);
                    setTranslationY(getTranslationY() + y - lastY);
                    keepInBounds();
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                requestParentKeep(false);
                break;
            default:
                break;
        }
        parentEvent.recycle();
        return true;
    }

    /**
     * Multiplies the zoom by factor, keeping the point (focusX, focusY), in the parent's
     * coordinates, at the same place.
     */
    private void zoom(float factor, float focusX, float focusY) {
        float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        if (newScale == scale) {
            return;
        }
        // The view scales around its centre. offset is the focus point's distance from that
        // centre in unzoomed pixels; shifting by it keeps the focus point put.
        float offsetX = (focusX - getLeft() - getWidth() / 2f - getTranslationX()) / scale;
        float offsetY = (focusY - getTop() - getHeight() / 2f - getTranslationY()) / scale;
        setTranslationX(getTranslationX() + (scale - newScale) * offsetX);
        setTranslationY(getTranslationY() + (scale - newScale) * offsetY);
        scale = newScale;
        setScaleX(scale);
        setScaleY(scale);
        keepInBounds();
    }

    /**
     * Limits the shift so the zoomed picture always covers the screen (or the view, while the
     * screen size is unknown); back at 1x it is centred again.
     */
    private void keepInBounds() {
        float boundWidth = screenWidth > 0 ? Math.min(screenWidth, getWidth()) : getWidth();
        float boundHeight = screenHeight > 0 ? Math.min(screenHeight, getHeight()) : getHeight();
        float maxX = Math.max(0f, (getWidth() * scale - boundWidth) / 2f);
        float maxY = Math.max(0f, (getHeight() * scale - boundHeight) / 2f);
        setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX())));
        setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY())));
    }

    private void requestParentKeep(boolean keep) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(keep);
        }
    }
}
