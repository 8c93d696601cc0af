/*
 * Keeps one Matrix as the image transform. fitImage rebuilds it from scratch whenever the
 * drawable, view size or zoom changes. Pinches and one-finger drags post incremental changes onto
 * it. Every change ends in fixTrans, which clamps the translation and pushes the matrix to the
 * view. Touch handling also tells the parent when it may intercept, so a surrounding pager takes
 * swipes only when the image is unzoomed or already at a horizontal edge.
 */
package com.dalridex.app.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView fitted to its bounds that zooms with two fingers (1x to the max zoom) and pans
 * when zoomed. A single tap is reported as a click.
 */
public class TouchImageView extends ImageView {

    private Matrix matrix = new Matrix();
    /**
     * Reused buffer for Matrix.getValues, indexed by the Matrix.M* constants.
     */
    private float[] values = new float[9];
    /**
     * Zoom on top of the fitted scale; 1 means the image exactly fits the view.
     */
    private float zoom = 1f;
    private float maxZoom = 3f;
    /**
     * Previous touch point, so each MOVE pans by the delta since the last event.
     */
    private PointF last = new PointF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the product first and derives the factor from it, so pinches keep zoom
                // within 1..maxZoom. Zoom 2.8 with scale factor 1.2 and maxZoom 3 gives newZoom 3
                // and a factor of about 1.07.
                float newZoom = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor()));
                float factor = newZoom / zoom;
                zoom = newZoom;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTrans();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Using the confirmed single tap means a double tap does not fire the click
                // listener.
                return performClick();
            }
        });
    }

    /**
     * Affects only later pinches; the current zoom is not re-clamped.
     */
    public void setMaxZoom(float max) {
        maxZoom = max;
    }

    /**
     * Sets zoom without clamping and rebuilds the matrix. A value below 1 leaves the image smaller
     * than fitted, and fixTrans then centres it.
     */
    public void setZoom(float scale) {
        zoom = scale;
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts from this point, so the first MOVE does not jump.
                last.set(event.getX(), event.getY());
                // While zoomed the pager must not take the drag away.
                getParent().requestDisallowInterceptTouchEvent(zoom > 1f);
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch or with several fingers. last is still updated
                // below, so the drag resumes without a jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.getValues(values);
                    float transX = values[Matrix.MTRANS_X];
                    float dx = event.getX() - last.x;
                    // Posts the raw drag and lets fixTrans pull it back inside the edges.
                    matrix.postTranslate(dx, event.getY() - last.y);
                    fixTrans();
                    matrix.getValues(values);
                    // At the image's left or right edge the pager may turn the page again.
                    if (dx != 0 && values[Matrix.MTRANS_X] == transX) {
                        // At transX 0, a rightward drag of 15 is posted and then clamped back to
                        // 0. The unchanged translation releases the parent.
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                last.set(event.getX(), event.getY());
                break;
            default:
                break;
        }
        // Always consumes the event so the later MOVE events keep arriving.
        return true;
    }

    /**
     * Fits the drawable centred in the view, then applies the current zoom around the centre.
     */
    private void fitImage() {
        Drawable d = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        // Returns before layout, or when the drawable reports no intrinsic size, leaving the
        // matrix as it was.
        if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // A 2000x1000 image in a 1000x1000 view gives min(0.5, 1) = 0.5. It is drawn 1000x500 and
        // offset 250 down.
        float scale = Math.min((float) vw / d.getIntrinsicWidth(), (float) vh / d.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((vw - d.getIntrinsicWidth() * scale) / 2, (vh - d.getIntrinsicHeight() * scale) / 2);
        // Zoom is applied around the view centre after fitting, so zoom 2 shows the middle of the
        // image at twice the fitted size.
        matrix.postScale(zoom, zoom, vw / 2f, vh / 2f);
        fixTrans();
    }

    /**
     * Keeps the image over the view: centred on an axis where it is smaller, else no gap at
     * the edges.
     */
    private void fixTrans() {
        Drawable d = getDrawable();
        if (d != null) {
            matrix.getValues(values);
            // MSCALE holds the total scale (fit times zoom), since the matrix carries no rotation
            // or skew.
            float imgW = d.getIntrinsicWidth() * values[Matrix.MSCALE_X];
            float imgH = d.getIntrinsicHeight() * values[Matrix.MSCALE_Y];
            float transX = values[Matrix.MTRANS_X];
            float transY = values[Matrix.MTRANS_Y];
            // Posting the difference moves each translation exactly to its fixed value.
            matrix.postTranslate(fixedTrans(transX, getWidth(), imgW) - transX, fixedTrans(transY, getHeight(), imgH) - transY);
        }
        setImageMatrix(matrix);
    }

    private float fixedTrans(float trans, float viewSize, float imgSize) {
        if (imgSize <= viewSize) {
            // A smaller image is centred: a 500 px image in a 1000 px view gets offset 250.
            return (viewSize - imgSize) / 2;
        }
        // A larger image keeps its offset within viewSize - imgSize..0. A 1500 px image in a 1000
        // px view allows -500..0, so an offset of 40 becomes 0.
        return Math.max(viewSize - imgSize, Math.min(0, trans));
    }
}
