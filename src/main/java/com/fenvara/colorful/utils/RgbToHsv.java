/*
 * Converts 0..255 RGB channels to HSV, taking the hue from whichever channel is largest.
 */
package com.fenvara.colorful.utils;

public class RgbToHsv {

    /**
     * Returns {hue 0..360, saturation 0..1, value 0..1} of a colour given as 0..255 channels.
     */
    public static float[] rgbToHsv(int r, int g, int b) {
        float red = r / 255f, green = g / 255f, blue = b / 255f;
        float max = Math.max(red, Math.max(green, blue));
        float min = Math.min(red, Math.min(green, blue));
        float delta = max - min;
        float h = 0;
        // Greys have delta 0 and get hue 0.
        if (delta > 0) {
            if (max == red) {
                // When red is largest and blue beats green the result is negative; for example
                // (255, 0, 255) gives -60, which becomes 300 below.
                h = 60 * (((green - blue) / delta) % 6);
            } else if (max == green) {
                h = 60 * ((blue - red) / delta + 2);
            } else {
                h = 60 * ((red - green) / delta + 4);
            }
        }
        if (h < 0) {
            h += 360;
        }
        // Black has max 0 and gets saturation 0, which avoids a division by zero.
        float s = max == 0 ? 0 : delta / max;
        return new float[]{h, s, max};
    }
}
