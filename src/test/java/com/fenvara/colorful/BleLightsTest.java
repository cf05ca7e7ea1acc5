/*
 * Covers the device list and the protocol around it. It checks which advertisers are listed and
 * connected, and that a manual disconnect survives a rescan. It also covers two settings dialogs
 * whose values are written to the light, notifications from the light that update app state, and
 * how a failed write is retried. Each test starts with LED-1 connected by AppTestBase and reads
 * what its FakeLights received.
 */
package com.fenvara.colorful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvara.colorful.application.MyApplication;
import com.itheima.wheelpicker.WheelPicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class BleLightsTest extends AppTestBase {

    /**
     * Lays the list out in a fixed 1000 by 2000 box so that rows are bound and getChildAt returns
     * them. position is a child index, which equals the adapter position only while every row fits
     * in the box.
     */
    private String row(int position, int id) {
        RecyclerView list = view(R.id.blelist_recycle);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void listsAndConnectsOnlyTheLights() {
        FakeLight second = new FakeLight("LED-2", "00:11:22:33:44:02", FakeLight.LIGHT_RECORD);
        FakeLight other = new FakeLight("Other", "00:11:22:33:44:03", FakeLight.OTHER_RECORD);
        second.advertise(-60);
        other.advertise(-40);
        idle();
        // There are two rows, not three. Other's record differs from LIGHT_RECORD in two
        // manufacturer bytes and is left out, while LED-2 is listed and connected.
        assertEquals(2, ((RecyclerView) view(R.id.blelist_recycle)).getAdapter().getItemCount());
        assertEquals("2", ((TextView) view(R.id.tv_ble_num)).getText().toString());
        // LED-2 is in row 1 because LED-1 was found first, in startApp.
        assertEquals("LED-2", row(1, R.id.name));
        assertEquals("00:11:22:33:44:02", row(1, R.id.mac));
        assertEquals("-60", row(1, R.id.rssi));
        assertEquals("Connected", row(1, R.id.con));
    }

    @Test
    public void disconnectedLightStaysOffThroughARescanUntilItsButtonIsPressed() {
        RecyclerView list = view(R.id.blelist_recycle);
        // Called only for its layout side effect, so that getChildAt(0) below is not null.
        row(0, R.id.con);
        click(list.getChildAt(0).findViewById(R.id.con));
        assertEquals("Disconnected", row(0, R.id.con));
        assertEquals("0", ((TextView) view(R.id.tv_ble_num)).getText().toString());

        // The bluetooth button starts a new scan, and LED-1 then advertises into it.
        click(view(R.id.ib_bluetooth));
        light.advertise(-50);
        idle();
        // After the rescan, the row still reads Disconnected and nothing is connected. A scan
        // result must not reconnect a light that the user turned off.
        assertEquals("Disconnected", row(0, R.id.con));
        assertEquals(0, MyApplication.getInstance().bleManager.getAllConnectedDevice().size());

        click(list.getChildAt(0).findViewById(R.id.con));
        assertEquals("Connected", row(0, R.id.con));
        assertEquals("1", ((TextView) view(R.id.tv_ble_num)).getText().toString());
    }

    @Test
    public void lineOrderAndPointCountGoToTheLight() {
        click(view(R.id.ll_set_line));
        WheelPicker wheel = dialog().findViewById(R.id.wp_line);
        // Picks wheel position 5; the confirm button then sends exactly one packet.
        wheel.setSelectedItemPosition(5);
        click(dialog().findViewById(R.id.bt_yes));
        assertEquals(Collections.singletonList("BC02010655"), sent());

        click(view(R.id.ll_set_point));
        Dialog dialog = dialog();
        // "abc" is not a number and 7 is below 8. Each gives the same toast and leaves the dialog
        // open for another try.
        for (String wrong : Arrays.asList("abc", "7")) {
            ((EditText) dialog.findViewById(R.id.et_point)).setText(wrong);
            click(dialog.findViewById(R.id.bt_yes));
            assertEquals("Enter a point count from 8 to 300", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }
        ((EditText) dialog.findViewById(R.id.et_point)).setText("120");
        click(dialog.findViewById(R.id.bt_yes));
        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonList("BC0302007855"), sent());
    }

    @Test
    public void lightReportsUpdateBrightnessSpeedAndSensitivity() {
        openTab(R.id.timer);
        // By the time the Timer tab is open, the app must have written the notify descriptor;
        // report() goes through the callback saved at connection.
        assertTrue(light.notificationsOn());
        // 0x01F4 = 500, 0x20 = 32 and 0x28 = 40 are the values the asserts below expect for
        // brightness, speed and mic sensitivity.
        light.report("BC050601F40000000055");
        light.report("BC08012055");
        light.report("BC10012855");
        idle();
        assertEquals(500, MyApplication.getInstance().mingDu);
        assertEquals(32, MyApplication.getInstance().speed);
        assertEquals(40, MyApplication.micSeekbarValue);
    }

    @Test
    public void aFailedTimerRequestIsTriedAgainOnlyOnItsLightAndNotForever() {
        FakeLight second = new FakeLight("LED-2", "00:11:22:33:44:02", FakeLight.LIGHT_RECORD);
        second.advertise(-60);
        idle();
        // Only LED-2 fails its writes. sent() clears LED-1's record only, so LED-2's count below
        // includes its earlier packets.
        second.failing = true;
        sent();
        MyApplication.getInstance().write(new byte[]{(byte) 0xBC, 0x50, 0x00, 0x55});
        // Runs one task at a time, at most 100, so a retry loop that never ended shows up as extra
        // writes instead of hanging the test. LED-1 must get the packet exactly once, and LED-2's
        // record must stop at four entries.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(1, light.received.size());
        assertEquals(4, second.received.size());
    }
}
