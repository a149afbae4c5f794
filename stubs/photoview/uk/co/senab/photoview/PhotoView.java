/*
 * Stand-in for PhotoView of the PhotoView library (package uk.co.senab.photoview): an ImageView that shows its
 * picture fitted to the view and zooms in on a double tap, centred on the tapped point; the next double tap fits
 * the picture again.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    /**
     * Double taps in the real PhotoView step from fitted to a medium zoom, then to a maximum zoom,
     * then back, and pinches zoom while drags pan; this stub has the one 2.5 level and handles no
     * pinch or drag.
     */
    private static final float ZOOM = 2.5f;

    private final GestureDetector gestureDetector;
    private boolean zoomed;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                toggleZoom(e.getX(), e.getY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void toggleZoom(float x, float y) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        if (zoomed) {
            zoomed = false;
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth() - getPaddingLeft() - getPaddingRight(),
                        getHeight() - getPaddingTop() - getPaddingBottom()), Matrix.ScaleToFit.CENTER);
        matrix.postScale(ZOOM, ZOOM, x - getPaddingLeft(), y - getPaddingTop());
        zoomed = true;
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    /** A new picture is shown fitted again. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        zoomed = false;
        setScaleType(ScaleType.FIT_CENTER);
        super.setImageDrawable(drawable);
    }
}
