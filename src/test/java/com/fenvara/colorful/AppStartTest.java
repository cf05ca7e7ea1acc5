/*
 * Checks what the user sees at startup, on top of the AppTestBase setup with one light already
 * connected. It covers the Colour tab and its title, the title and one key view for each bottom
 * tab, and the About screen reached from settings. It also checks the order of requests on a phone
 * where nothing is granted and Bluetooth is off: first permissions, then Bluetooth enable.
 */
package com.fenvara.colorful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class AppStartTest extends AppTestBase {

    @Test
    public void opensOnTheColourTabAndEachTabSetsTheTitle() {
        TextView title = view(R.id.tv_topbar);
        assertEquals("Colour", title.getText().toString());
        // The count is 1 because AppTestBase advertises and connects exactly one light before each
        // test.
        assertEquals("1", ((TextView) view(R.id.tv_ble_num)).getText().toString());
        // The three arrays line up by index. The walk ends on the colour tab, so its title is
        // checked after switching back as well as at start.
        int[] tabs = {R.id.music, R.id.mic, R.id.timer, R.id.mode, R.id.color};
        String[] titles = {"Music", "Mic", "Timer", "Mode", "Colour"};
        int[] views = {R.id.lv_song, R.id.mic_on_off, R.id.time_text_open, R.id.wp_mode, R.id.colorview_01};
        for (int i = 0; i < tabs.length; i++) {
            openTab(tabs[i]);
            assertEquals(titles[i], title.getText().toString());
            assertNotNull(view(views[i]));
        }
    }

    @Test
    public void aboutEntryOpensTheAboutScreen() {
        click(view(R.id.ib_set));
        click(view(R.id.ll_about));
        // The About activity is built from the exact intent that the settings entry started, so it
        // is created as the app would create it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("Colorful 1.0.4", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void asksForPermissionsThenForBluetooth() {
        String[] needed = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION};
        // This replaces the grants made in startApp and turns the adapter off, for a second
        // activity built beside the one the base class started.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(needed);
        shadowOf(FakeLight.adapter()).setEnabled(false);
        ActivityController<ColorfulActivity> second = Robolectric.buildActivity(ColorfulActivity.class).setup();
        assertTrue(Arrays.asList(shadowOf(second.get()).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(needed)));
        // The activity is handed request code 1 with all three permissions granted. Because the
        // adapter is off, it must then start the system request to enable Bluetooth.
        second.get().onRequestPermissionsResult(1, needed, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(second.get()).getNextStartedActivity().getAction());
        // Only this second activity is torn down here; closeApp destroys the one from startApp.
        second.pause().stop().destroy();
    }
}
