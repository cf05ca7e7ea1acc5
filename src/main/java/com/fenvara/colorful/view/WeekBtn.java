/*
 * A centred, clickable text button whose look is set by setSelect, which builds a new rounded
 * background on each call: filled blue with white text when selected, transparent with a grey
 * outline and grey text otherwise. init calls setSelect(false), so every button starts unselected.
 */
package com.fenvara.colorful.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Day of the week button. Chosen days are filled blue with white text, the rest are outlined.
 */
public class WeekBtn extends TextView {

    private static final int BLUE = 0xFF2196F3;
    private static final int GREY_EDGE = 0xFFBDBDBD;
    private static final int GREY_TEXT = 0xFF616161;

    public WeekBtn(Context context) {
        super(context);
        init();
    }

    public WeekBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeekBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true);
        setGravity(Gravity.CENTER);
        setSelect(false);
    }

    /**
     * Shows the day word.
     */
    public void setWeekString(String s) {
        setText(s);
    }

    public void setSelect(boolean selected) {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        // 8 dp converted to pixels.
        bg.setCornerRadius(8 * density);
        if (selected) {
            bg.setColor(BLUE);
            setTextColor(Color.WHITE);
        } else {
            bg.setColor(Color.TRANSPARENT);
            // The outline is one dp rounded to whole pixels and never under 1 px; a density of
            // 2.75 gives 3 px.
            bg.setStroke(Math.max(1, Math.round(density)), GREY_EDGE);
            setTextColor(GREY_TEXT);
        }
        setBackground(bg);
    }
}
