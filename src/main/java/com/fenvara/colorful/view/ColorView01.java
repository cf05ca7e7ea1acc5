package com.fenvara.colorful.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * Full colour palette. Hue runs 0..360 from left to right, saturation falls from 1 at the top
 * to 0 at the bottom. Value is always 1.
 */
public class ColorView01 extends ColorPickerView {

    private final Paint mHuePaint = new Paint();
    private final Paint mWhitePaint = new Paint();

    public ColorView01(Context context) {
        super(context);
    }

    public ColorView01(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorView01(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        drawMarker(canvas, mFx * w, mFy * h);
    }

    /**
     * Returns {r, g, b} (0..255) of the last touched point, or of the centre before any touch.
     */
    public int[] getRGBArray() {
        int c = Color.HSVToColor(new float[]{mFx * 360f, 1f - mFy, 1f});
        return new int[]{Color.red(c), Color.green(c), Color.blue(c)};
    }
}
