package com.fenvara.colorful.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * Grey strip, black at the left to white at the right.
 */
public class ColorView03 extends ColorPickerView {

    private final Paint mStripPaint = new Paint();

    public ColorView03(Context context) {
        super(context);
    }

    public ColorView03(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorView03(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        drawMarker(canvas, mFx * getWidth(), getHeight() / 2f);
    }

    /**
     * Returns {v, v, v} (0..255) of the last touched point, or of the centre before any touch.
     */
    public int[] getRGBArray() {
        int v = Math.round(mFx * 255);
        return new int[]{v, v, v};
    }
}
