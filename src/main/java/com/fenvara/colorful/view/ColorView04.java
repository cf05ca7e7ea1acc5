package com.fenvara.colorful.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;

/**
 * Colour wheel. Hue follows the angle around the centre, saturation the distance from the
 * centre divided by the radius. Value is always 1.
 */
public class ColorView04 extends ColorPickerView {

    private final Paint mHuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWhitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorView04(Context context) {
        super(context);
    }

    public ColorView04(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorView04(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Wheel radius. It leaves room for the marker at the edge.
     */
    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - 10 * mDensity;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float r = radius();
        if (r <= 0) {
            return;
        }
        mHuePaint.setShader(new SweepGradient(w / 2f, h / 2f, HUES, null));
        // White at the centre fades out towards the edge, so saturation grows with distance.
        mWhitePaint.setShader(new RadialGradient(w / 2f, h / 2f, r, 0xFFFFFFFF, 0x00FFFFFF,
                Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = radius();
        if (r <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, r, mHuePaint);
        canvas.drawCircle(cx, cy, r, mWhitePaint);
        // Points outside the wheel are shown on its edge.
        float dx = (mFx - 0.5f) * getWidth();
        float dy = (mFy - 0.5f) * getHeight();
        float k = Math.min(1f, r / (float) Math.hypot(dx, dy));
        drawMarker(canvas, cx + dx * k, cy + dy * k);
    }

    /**
     * Returns {r, g, b} (0..255) of the last touched point, or white before any touch.
     */
    public int[] getRGBArray() {
        float dx = (mFx - 0.5f) * getWidth();
        float dy = (mFy - 0.5f) * getHeight();
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (hue < 0) {
            hue += 360f;
        }
        float r = radius();
        float sat = r > 0 ? Math.min(1f, (float) Math.hypot(dx, dy) / r) : 0f;
        int c = Color.HSVToColor(new float[]{hue, sat, 1f});
        return new int[]{Color.red(c), Color.green(c), Color.blue(c)};
    }
}
