/*
 * Shared Robolectric fixture for the app's UI tests. startApp grants the runtime permissions,
 * turns the shadow adapter on and creates FakeLight. It starts the activity and advertises the
 * light only after the looper has run, so that a scan is registered to hear it. closeApp tears the
 * activity down. Each helper acts on a view and then drains the main looper, so every effect of a
 * click, touch or slide has happened before the test asserts, including packets written to the
 * light. sent() returns what the light has received and clears it.
 */
package com.fenvara.colorful;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.inuker.bluetooth.library.utils.ByteUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a phone would, with the permissions granted, Bluetooth on and one light
 * advertising, found and connected.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    ActivityController<ColorfulActivity> controller;
    ColorfulActivity activity;
    FakeLight light;

    @Before
    public void startApp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(FakeLight.adapter()).setEnabled(true);
        light = new FakeLight("LED-1", "00:11:22:33:44:01", FakeLight.LIGHT_RECORD);
        controller = Robolectric.buildActivity(ColorfulActivity.class).setup();
        activity = controller.get();
        // advertise() only reaches scan callbacks that are registered when it runs. Work posted
        // during setup must run first, or the advertisement finds no listener.
        idle();
        light.advertise(-50);
        // Drains the connection steps that the scan result sets off, so every test begins with
        // LED-1 connected.
        idle();
    }

    @After
    public void closeApp() {
        controller.pause().stop().destroy();
        idle();
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    void openTab(int id) {
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(id);
        // Drains the looper so the selected tab has been built before its views are looked up.
        idle();
    }

    <T extends View> T view(int id) {
        // The unchecked generic return lets callers assign the result to any View subtype. A wrong
        // type fails with ClassCastException at the call site, and an id not in the layout gives
        // null.
        return activity.findViewById(id);
    }

    /**
     * The packets that the light received since the last call, as hex.
     */
    List<String> sent() {
        // Drain first, so writes queued by the last action have reached the light before its
        // record is read.
        idle();
        List<String> packets = new ArrayList<>();
        for (byte[] packet : light.received) {
            packets.add(ByteUtils.byteToString(packet));
        }
        // Clearing means each call returns only packets since the previous call. Tests call sent()
        // once and ignore the result to drop startup traffic.
        light.received.clear();
        return packets;
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each call sends one event, so a tap is built as an ACTION_DOWN call followed by an
        // ACTION_UP call at the same point.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    /**
     * A user's drag that ends at the given progress.
     */
    static void slide(SeekBar seekBar, int progress) {
        seekBar.setProgress(progress);
        // setProgress alone reports a change that did not come from the user. Calling
        // onStopTrackingTouch as well makes a listener that acts at the end of a drag run too.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle();
    }

    static Dialog dialog() {
        // The most recent dialog shown in this test, or null if none has been shown.
        return ShadowDialog.getLatestDialog();
    }
}
