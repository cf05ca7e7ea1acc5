// Stand-in for the SegmentedButton library's SegmentedButtonGroup, written from this app's calls.
package com.addisonelliott.segmentedbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SegmentedButtonGroup extends LinearLayout {

    public interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }

    private static final int CHOSEN_BG = Color.parseColor("#2196F3");
    private static final int CHOSEN_TEXT = Color.WHITE;
    private static final int OTHER_BG = Color.parseColor("#E0E0E0");
    private static final int OTHER_TEXT = Color.parseColor("#212121");

    private int position = 0;
    private OnPositionChangedListener listener;

    public SegmentedButtonGroup(Context context) {
        this(context, null);
    }

    public SegmentedButtonGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentedButtonGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = indexOfChild(v);
                if (index >= 0) {
                    setPosition(index, true);
                }
            }
        });
        markChildren();
    }

    /**
     * The animate flag is ignored here and the selection changes at once, whereas the library
     * animates the selector's move when the flag is true.
     */
    public void setPosition(int position, boolean animate) {
        if (position == this.position) {
            return;
        }
        this.position = position;
        markChildren();
        if (listener != null) {
            listener.onPositionChanged(position);
        }
    }

    public int getPosition() {
        return position;
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        this.listener = listener;
    }

    private void markChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean chosen = i == position;
            child.setSelected(chosen);
            child.setBackgroundColor(chosen ? CHOSEN_BG : OTHER_BG);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(chosen ? CHOSEN_TEXT : OTHER_TEXT);
            }
        }
    }
}
