// Stand-in for the LSwitch library's BaseSwitch, written from this app's calls.
package com.liys.lswitch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BaseSwitch extends View {

    public interface OnCheckedListener {
        void onChecked(boolean isChecked);
    }

    protected boolean checked;
    private OnCheckedListener listener;

    public BaseSwitch(Context context) {
        this(context, null);
    }

    public BaseSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnCheckedListener(OnCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        checked = !checked;
        invalidate();
        if (listener != null) {
            listener.onChecked(checked);
        }
        return super.performClick();
    }
}
