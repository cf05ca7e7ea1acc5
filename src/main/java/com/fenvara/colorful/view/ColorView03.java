package com.fenvara.colorful.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Grey strip, black at the left to white at the right.
 */
public class ColorView03 extends View {

    private final Paint mStripPaint = new Paint();
    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDensity;

    /**
     * Last touch x as a fraction of the width, 0..1. Starts at the centre.
     */
    private float mFx = 0.5f;

    public ColorView03(Context context) {
        super(context);
        init();
    }

    public ColorView03(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorView03(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mDensity = getResources().getDisplayMetrics().density;
        mMarkerPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0) {
            mStripPaint.setShader(new LinearGradient(0, 0, w, 0, Color.BLACK, Color.WHITE,
                    Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mStripPaint);
        // A white ring with a dark edge shows on both ends.
        float x = mFx * getWidth();
        float y = getHeight() / 2f;
        mMarkerPaint.setStrokeWidth(4 * mDensity);
        mMarkerPaint.setColor(0x99000000);
        canvas.drawCircle(x, y, 8 * mDensity, mMarkerPaint);
        mMarkerPaint.setStrokeWidth(2 * mDensity);
        mMarkerPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, 8 * mDensity, mMarkerPaint);
    }

    /**
     * Returns {v, v, v} (0..255) of the last touched point, or of the centre before any touch.
     */
    public int[] getRGBArray() {
        int v = Math.round(mFx * 255);
        return new int[]{v, v, v};
    }

    /**
     * Stores the touch point before the OnTouchListener runs, so getRGBArray() there is current.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getWidth() > 0) {
            mFx = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        invalidate();
        return true;
    }
}
