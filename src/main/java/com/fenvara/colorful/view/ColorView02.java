/*
 * Draws a horizontal warm-to-cold gradient with a marker at the last touch, and maps that touch's
 * horizontal fraction mFx, which the base class updates before touch handling, to a colour or to a
 * value from 0 to 1000. getRGBArray blends each channel linearly between the two end colours, and
 * onTouchEvent reports the value to the listener when the finger lifts. The vertical touch
 * position is not used; the marker stays on the middle line.
 */
package com.fenvara.colorful.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Warm to cold strip. The left end is warm (255,147,41), the right end cold (201,226,255).
 */
public class ColorView02 extends ColorPickerView {

    private static final int WARM = Color.rgb(255, 147, 41);
    private static final int COLD = Color.rgb(201, 226, 255);

    /**
     * Called when the finger leaves the strip.
     */
    public interface OnUpActionListener {
        /**
         * @param value 0 (warm) to 1000 (cold)
         */
        void OnUp(int value);
    }

    private final Paint mStripPaint = new Paint();
    private OnUpActionListener mListener;

    public ColorView02(Context context) {
        super(context);
    }

    public ColorView02(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorView02(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnUpActionListener(OnUpActionListener l) {
        mListener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0) {
            // The gradient spans the width in pixels, so it is rebuilt on each size change; a zero
            // width skips it.
            mStripPaint.setShader(new LinearGradient(0, 0, w, 0, WARM, COLD, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mStripPaint);
        drawMarker(canvas, mFx * getWidth(), getHeight() / 2f);
    }

    /**
     * Returns {r, g, b} (0..255) of the last touched point, or of the centre before any touch.
     */
    public int[] getRGBArray() {
        // Blends each channel by mFx; for example, 0.5 gives {228, 187, 148}.
        return new int[]{
                Math.round(Color.red(WARM) + (Color.red(COLD) - Color.red(WARM)) * mFx),
                Math.round(Color.green(WARM) + (Color.green(COLD) - Color.green(WARM)) * mFx),
                Math.round(Color.blue(WARM) + (Color.blue(COLD) - Color.blue(WARM)) * mFx)};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
            // The cast truncates, so 0.9996 gives 999, and only a touch clamped to the right edge
            // gives 1000.
            mListener.OnUp((int) (mFx * 1000));
        }
        // The base class redraws the marker and returns true, so the later events of the gesture
        // keep arriving here.
        return super.onTouchEvent(event);
    }
}
