/*
 * Drives the timer tab through AppTestBase helpers and checks two things: the packets the app
 * writes, and the views it fills from packets fed in through light.report(). Each sent() call
 * returns the packets written since the previous call. That is why sent() is sometimes called and
 * its result thrown away, so that a later exact-list check sees only new packets. The first test
 * covers opening the tab and the second covers editing a time, a day and the switch.
 */
package com.fenvara.colorful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenvara.colorful.view.WeekBtn;
import com.liys.lswitch.LSwitch;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class TimerTabTest extends AppTestBase {

    @Test
    public void openingSendsThePhoneTimeAndShowsTheLightTimers() {
        openTab(R.id.timer);
        Calendar now = Calendar.getInstance();
        List<String> packets = sent();
        // Calendar counts days from Sunday = 1, and this table turns that into Monday = 1 … Sunday
        // = 7. For example, Wednesday (4) gives 3, so at 14:05 the expected prefix is BC0B04030E.
        // Only those ten characters are compared, so the rest of the packet is not checked.
        int[] mondayFirst = {7, 1, 2, 3, 4, 5, 6};
        assertEquals(String.format("BC0B04%02X%02X", mondayFirst[now.get(Calendar.DAY_OF_WEEK) - 1],
                now.get(Calendar.HOUR_OF_DAY)), packets.get(0).substring(0, 10));
        assertEquals("BC500055", packets.get(1));
        assertTrue(light.notificationsOn());

        light.report("BC0D060101011F071E55");
        idle();
        assertEquals("07:30", ((TextView) view(R.id.time_text_open)).getText().toString());
        assertTrue(((LSwitch) view(R.id.ls_time_on)).isChecked());
        for (int i = 0; i < 7; i++) {
            int textColor = ((WeekBtn) view(R.id.button_11 + i)).getCurrentTextColor();
            // button_11 + i relies on the seven day-button ids being consecutive. After the
            // report, the first five buttons must show white text and the last two must not.
            assertEquals("day " + i, i < 5, textColor == Color.WHITE);
        }
        openTab(R.id.color);
        openTab(R.id.timer);
        // Whatever reopening the tab sent is cleared here, so the report below must lead to
        // exactly one BC500055 packet and no new clock packet.
        sent();
        light.report("BC08012055");
        assertEquals(Collections.singletonList("BC500055"), sent());
    }

    @Test
    public void timesDaysAndSwitchesAreSent() {
        openTab(R.id.timer);
        light.report("BC0D060101011F071E55");
        // Clears the packets from opening the tab so the next assertion sees only the close-time
        // write.
        sent();
        click(view(R.id.time_text_close));
        TimePicker picker = dialog().findViewById(R.id.time_picker);
        picker.setHour(22);
        picker.setMinute(15);
        click(dialog().findViewById(R.id.bt_yes));
        assertEquals("22:15", ((TextView) view(R.id.time_text_close)).getText().toString());
        assertEquals(Collections.singletonList("BC0D06010000801" + "60F55"), sent());

        click(view(R.id.button_16));
        click(view(R.id.ls_time_on));
        // One packet per action, in click order: first the day button, then the switch.
        assertEquals(Arrays.asList("BC0D060101013F071E55", "BC19C397844572795E63"), sent());
    }
}
