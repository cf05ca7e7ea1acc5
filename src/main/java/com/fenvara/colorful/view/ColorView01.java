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
 * Full colour palette. Hue runs 0..360 from left to right, saturation falls from 1 at the top
 * to 0 at the bottom. Value is always 1.
 */
public class ColorView01 extends View {

    private static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF,
            0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    private final Paint mHuePaint = new Paint();
    private final Paint mWhitePaint = new Paint();
    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDensity;

    /**
     * Last touch point as a fraction of the width and height, 0..1. Starts at the centre.
     */
    private float mFx = 0.5f;
    private float mFy = 0.5f;

    public ColorView01(Context context) {
        super(context);
        init();
    }

    public ColorView01(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorView01(Context context, AttributeSet attrs, int defStyleAttr) {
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
        if (w <= 0 || h <= 0) {
            return;
        }
        mHuePaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
        // White fades in towards the bottom, which lowers the saturation.
        mWhitePaint.setShader(new LinearGradient(0, 0, 0, h, 0x00FFFFFF, 0xFFFFFFFF,
                Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, mHuePaint);
        canvas.drawRect(0, 0, w, h, mWhitePaint);
        // A white ring with a dark edge shows on every colour.
        float x = mFx * w;
        float y = mFy * h;
        mMarkerPaint.setStrokeWidth(4 * mDensity);
        mMarkerPaint.setColor(0x99000000);
        canvas.drawCircle(x, y, 8 * mDensity, mMarkerPaint);
        mMarkerPaint.setStrokeWidth(2 * mDensity);
        mMarkerPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, 8 * mDensity, mMarkerPaint);
    }

    /**
     * Returns {r, g, b} (0..255) of the last touched point, or of the centre before any touch.
     */
    public int[] getRGBArray() {
        int c = Color.HSVToColor(new float[]{mFx * 360f, 1f - mFy, 1f});
        return new int[]{Color.red(c), Color.green(c), Color.blue(c)};
    }

    /**
     * Stores the touch point before the OnTouchListener runs, so getRGBArray() there is current.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getWidth() > 0 && getHeight() > 0) {
            mFx = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
            mFy = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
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
