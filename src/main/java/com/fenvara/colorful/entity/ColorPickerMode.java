package com.fenvara.colorful.entity;

/**
 * The colour tab's pickers: palette, wheel, warm to cold strip and grey strip.
 */
public enum ColorPickerMode {
    COLOR_FULL,
    COLOR_WHEEL,
    COLOR_WARM_COLD,
    COLOR_BLACK_WHITE
}
