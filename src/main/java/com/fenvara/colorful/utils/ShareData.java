package com.fenvara.colorful.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings: the colour slots with their picker type, and the first-load flag.
 */
public class ShareData {

    private static final String NAME = "colorful";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * True on the first call only.
     */
    public static boolean isFirstLoad(Context context) {
        boolean first = prefs(context).getBoolean("first_load", true);
        if (first) {
            prefs(context).edit().putBoolean("first_load", false).apply();
        }
        return first;
    }

    public static void setColorByIndex(Context context, int index, int r, int g, int b) {
        prefs(context).edit().putInt("color_r" + index, r).putInt("color_g" + index, g)
                .putInt("color_b" + index, b).apply();
    }

    /**
     * {r, g, b} of the slot, zeros while it is unset.
     */
    public static int[] getColorByIndex(Context context, int index) {
        SharedPreferences prefs = prefs(context);
        return new int[]{prefs.getInt("color_r" + index, 0), prefs.getInt("color_g" + index, 0),
                prefs.getInt("color_b" + index, 0)};
    }

    /**
     * 0 when the slot's colour came from the palette, 1 when it came from the wheel.
     */
    public static void setColorTypeByIndex(Context context, int index, int type) {
        prefs(context).edit().putInt("color_type" + index, type).apply();
    }

    public static int getColorTypeByIndex(Context context, int index) {
        return prefs(context).getInt("color_type" + index, 0);
    }

    public static void setDefaultActivity(Context context, int activity) {
        prefs(context).edit().putInt("default_activity", activity).apply();
    }
}
