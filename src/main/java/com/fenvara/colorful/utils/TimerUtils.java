package com.fenvara.colorful.utils;

import com.fenvara.colorful.application.MyApplication;

import java.util.Calendar;
import java.util.Locale;

public class TimerUtils {

    /**
     * Reads two bytes as one value, the high byte at offset and the low byte after it.
     */
    public static int bytesToInt2(byte[] src, int offset) {
        return ((src[offset] & 0xFF) << 8) | (src[offset + 1] & 0xFF);
    }

    /**
     * The time as "HH:mm".
     */
    public static String getTimerString(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /**
     * Sends the phone's weekday (1 is Monday, 7 is Sunday) and time to the lights.
     */
    public static void updatePhoneTimerToLight() {
        Calendar calendar = Calendar.getInstance();
        int weekday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        MyApplication.getInstance().write(new byte[]{(byte) 0xBC, 0x0B, 0x04, (byte) weekday,
                (byte) calendar.get(Calendar.HOUR_OF_DAY), (byte) calendar.get(Calendar.MINUTE),
                (byte) calendar.get(Calendar.SECOND), 0x55});
    }
}
