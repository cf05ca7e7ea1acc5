/*
 * Tests the Mode tab. Choosing a group on the tab strip loads its entries into the wheel, and
 * choosing a group or a wheel row sends a mode. The group and row must be restored after leaving
 * the tab. Speed, brightness and direction are checked too.
 */
package com.fenvara.colorful;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.google.android.material.tabs.TabLayout;
import com.itheima.wheelpicker.WheelPicker;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class ModeTabTest extends AppTestBase {

    @Test
    public void groupsAndWheelSendTheirModeAndAreKept() {
        openTab(R.id.mode);
        WheelPicker wheel = view(R.id.wp_mode);
        // The first group holds 34 modes; sent() then drops the packets from opening the tab.
        assertEquals(34, wheel.getData().size());
        sent();

        ((TabLayout) view(R.id.tab_mode)).getTabAt(2).select();
        idle();
        // Group 2 starts at Mode 45, and selecting the group sends its first mode: 0x2D = 45.
        assertEquals(Arrays.asList("Mode 45", "Mode 54"), Arrays.asList(wheel.getData().get(0), wheel.getData().get(9)));
        assertEquals(Collections.singletonList("BC0602002D55"), sent());

        ((TabLayout) view(R.id.tab_mode)).getTabAt(6).select();
        // Group 6 sends 0x54 = 84. The touch lands four rows below the centre of a five-row wheel,
        // so position 4 sends 0x58 = 88.
        float row = wheel.getHeight() / 5f;
        touch(wheel, MotionEvent.ACTION_DOWN, 10, wheel.getHeight() / 2f + 4 * row);
        touch(wheel, MotionEvent.ACTION_UP, 10, wheel.getHeight() / 2f + 4 * row);
        assertEquals(Arrays.asList("BC0602005455", "BC0602005855"), sent());

        openTab(R.id.color);
        openTab(R.id.mode);
        assertEquals(6, ((TabLayout) view(R.id.tab_mode)).getSelectedTabPosition());
        // Both the group and the row are restored, and the restored mode is sent once.
        assertEquals(4, ((WheelPicker) view(R.id.wp_mode)).getCurrentItemPosition());
        assertEquals(Collections.singletonList("BC0602005855"), sent());
    }

    @Test
    public void speedBrightnessAndDirection() {
        openTab(R.id.mode);
        sent();
        slide(view(R.id.speed_seekbar), 80);
        slide(view(R.id.liangdu_seekbar), 2);
        click(view(R.id.ls_direction));
        // Speed 80 is sent as 0x50. Brightness 2 goes out as 3, as on the Colour tab. Direction
        // toggles from 00 to 01.
        assertEquals(Arrays.asList("BC08015055", "BC050600030000000055", "BC07010055"), sent());
        click(view(R.id.ls_direction));
        assertEquals(Collections.singletonList("BC07010155"), sent());
    }
}
