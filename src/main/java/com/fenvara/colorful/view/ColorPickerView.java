package com.fenvara.colorful.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base of the colour pickers: keeps the last touch point and draws the marker.
 */
abstract class ColorPickerView extends View {

    /**
     * The hue stops from 0 to 360 degrees, for the palette and the wheel.
     */
    static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF,
            0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float mDensity;

    /**
     * Last touch point as a fraction of the width and height, 0..1. Starts at the centre.
     */
    float mFx = 0.5f;
    float mFy = 0.5f;

    ColorPickerView(Context context) {
        super(context);
        init();
    }

    ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mDensity = getResources().getDisplayMetrics().density;
        mMarkerPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * A white ring with a dark edge, which shows on every colour.
     */
    void drawMarker(Canvas canvas, float x, float y) {
        mMarkerPaint.setStrokeWidth(4 * mDensity);
        mMarkerPaint.setColor(0x99000000);
        canvas.drawCircle(x, y, 8 * mDensity, mMarkerPaint);
        mMarkerPaint.setStrokeWidth(2 * mDensity);
        mMarkerPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, 8 * mDensity, mMarkerPaint);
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
        invalidate();
        return true;
    }
}
