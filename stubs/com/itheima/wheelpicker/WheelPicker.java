// Stand-in for the WheelPicker library's WheelPicker, written from this app's calls.
package com.itheima.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    /**
     * The wheel always shows five rows of 40dp, whereas the library lets the visible item count be
     * set.
     */
    private static final int ROWS = 5;
    private static final int ROW_DP = 40;

    private List<?> data = new ArrayList<Object>();
    private int current = 0;
    private OnWheelChangeListener listener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        bandPaint.setColor(Color.parseColor("#E3F2FD"));
    }

    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<Object>() : data;
        current = 0;
        invalidate();
    }

    public List<?> getData() {
        return data;
    }

    public int getCurrentItemPosition() {
        return current;
    }

    public void setSelectedItemPosition(int position) {
        current = clamp(position);
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(position, data.size() - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (160 * density), widthMeasureSpec);
        int height = resolveSize((int) (ROWS * ROW_DP * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowHeight = getHeight() / (float) ROWS;
        float middleTop = rowHeight * (ROWS / 2);
        canvas.drawRect(0, middleTop, getWidth(), middleTop + rowHeight, bandPaint);
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        for (int row = 0; row < ROWS; row++) {
            int index = current + row - ROWS / 2;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            boolean isCurrent = index == current;
            textPaint.setColor(isCurrent ? Color.parseColor("#212121") : Color.parseColor("#9E9E9E"));
            textPaint.setTypeface(isCurrent ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            float centerY = rowHeight * row + rowHeight / 2f;
            canvas.drawText(String.valueOf(data.get(index)), x, centerY + baselineShift, textPaint);
        }
    }

    /**
     * A tap moves the selection to the row under the finger and calls only onWheelSelected. For
     * example, with the current item at 3, a tap one row below the middle selects 4. There is no
     * dragging or fling, and onWheelScrolled and onWheelScrollStateChanged are never called. The
     * library's wheel, by contrast, scrolls with the finger and reports its scroll offset and
     * state.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                if (data.isEmpty() || getHeight() == 0) {
                    return true;
                }
                float rowHeight = getHeight() / (float) ROWS;
                int picked = clamp(current + Math.round((event.getY() - getHeight() / 2f) / rowHeight));
                if (picked != current) {
                    current = picked;
                    invalidate();
                    if (listener != null) {
                        listener.onWheelSelected(picked);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
