package com.zennovik.laijian.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Full-screen image view that zooms with a pinch or a double tap and pans while zoomed. Unzoomed,
 * it draws with the scale type the caller set, and a single tap is a normal click. While zoomed it
 * keeps horizontal drags for itself until the image edge is reached, so a parent ViewPager only
 * pages from an edge.
 */
public class PinchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /** The matrix the caller's scale type produced when zooming began. */
    private final Matrix baseMatrix = new Matrix();
    /** The user's zoom and pan, applied on top of baseMatrix. */
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private final RectF rect = new RectF();

    private ScaleType restoreScaleType;
    private boolean zoomed;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoomed) {
                    resetZoom();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!zoomed || scaleDetector.isInProgress()) {
                    return false;
                }
                boolean canPan = canPanHorizontally(distanceX);
                disallowParentIntercept(canPan);
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getPointerCount() > 1) {
            // A zoomed image or a second finger keeps the gesture away from the parent pager.
            disallowParentIntercept(zoomed || event.getPointerCount() > 1);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image (for example the loaded picture replacing the placeholder) starts unzoomed.
        resetZoom();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (!zoomed) {
            // Starts from exactly what the caller's scale type shows, then switches to MATRIX.
            baseMatrix.set(getImageMatrix());
            zoomMatrix.reset();
            restoreScaleType = getScaleType();
            zoomed = true;
            super.setScaleType(ScaleType.MATRIX);
        }
        float scale = getZoomScale();
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        zoomMatrix.postScale(target / scale, target / scale, focusX, focusY);
        if (target <= 1f) {
            resetZoom();
        } else {
            applyMatrix();
        }
    }

    private void resetZoom() {
        if (!zoomed) {
            return;
        }
        zoomed = false;
        zoomMatrix.reset();
        if (restoreScaleType != null) {
            super.setScaleType(restoreScaleType);
        }
    }

    private float getZoomScale() {
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Keeps the image covering the view on each axis where it is larger than the view, and
     * centred on each axis where it is smaller.
     */
    private void applyMatrix() {
        mapImageRect();
        float dx = 0;
        float dy = 0;
        int width = getWidth();
        int height = getHeight();
        if (rect.width() <= width) {
            dx = (width - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < width) {
            dx = width - rect.right;
        }
        if (rect.height() <= height) {
            dy = (height - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < height) {
            dy = height - rect.bottom;
        }
        zoomMatrix.postTranslate(dx, dy);
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }

    private void mapImageRect() {
        Drawable drawable = getDrawable();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
    }

    /**
     * Whether a drag by distanceX (positive = finger moving left) still moves the image.
     */
    private boolean canPanHorizontally(float distanceX) {
        mapImageRect();
        if (distanceX > 0) {
            return rect.right > getWidth() + 1;
        }
        return rect.left < -1;
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }
}
