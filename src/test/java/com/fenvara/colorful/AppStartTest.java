package com.fenvara.colorful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    ActivityController<ColorfulActivity> controller;
    ColorfulActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(FakeLight.adapter()).setEnabled(true);
        controller = Robolectric.buildActivity(ColorfulActivity.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void opensOnTheColourTabAndEachTabSetsTheTitle() {
        TextView title = activity.findViewById(R.id.tv_topbar);
        assertEquals("Colour", title.getText().toString());
        assertNotNull(activity.findViewById(R.id.colorview_01));
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        int[] tabs = {R.id.music, R.id.mic, R.id.timer, R.id.mode, R.id.color};
        String[] titles = {"Music", "Mic", "Timer", "Mode", "Colour"};
        int[] views = {R.id.lv_song, R.id.mic_on_off, R.id.time_text_open, R.id.wp_mode, R.id.colorview_01};
        for (int i = 0; i < tabs.length; i++) {
            nav.setSelectedItemId(tabs[i]);
            ShadowLooper.idleMainLooper();
            assertEquals(titles[i], title.getText().toString());
            assertNotNull(activity.findViewById(views[i]));
        }
    }

    @Test
    public void aboutEntryOpensTheAboutScreen() {
        activity.findViewById(R.id.ll_about).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("Colorful 1.0.4", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }
}
