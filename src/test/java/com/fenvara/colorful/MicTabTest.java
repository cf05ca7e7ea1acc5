/*
 * Tests the Mic tab. It checks that the light-mic modes and sensitivity are sent to the light and
 * that the phone-mic mode streams sound levels. It also checks the permission request order on a
 * phone with nothing granted. The phone-mic test replaces Robolectric's audio source with one that
 * returns the test's current amplitude. levels() then collects level packets over real time,
 * because they come from work done on another thread.
 */
package com.fenvara.colorful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.core.app.ActivityCompat;

import com.fenvara.colorful.application.MyApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MicTabTest extends AppTestBase {

    /**
     * volatile because the audio source reads it on the recording thread while the test thread
     * changes it.
     */
    private volatile short amplitude;

    /**
     * The sound levels that reach the light within half a second.
     */
    private List<Integer> levels() throws InterruptedException {
        List<Integer> levels = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Ten 50 ms waits give the recorder time to run; sent() then drains whatever it
            // posted.
            Thread.sleep(50);
            for (String packet : sent()) {
                // Each packet must be a level packet. The level is the byte after BC0A01, at
                // characters 6 to 8.
                assertTrue(packet, packet.startsWith("BC0A01"));
                levels.add(Integer.parseInt(packet.substring(6, 8), 16));
            }
        }
        return levels;
    }

    @Test
    public void lightMicModesAndSensitivity() {
        // Set before the tab opens, so the tab sends it on opening: 100 = 0x64.
        MyApplication.micSeekbarValue = 100;
        openTab(R.id.mic);
        assertEquals(Collections.singletonList("BC12016455"), sent());
        for (int id : new int[]{R.id.rb_soft, R.id.rb_dynamic, R.id.rb_disco, R.id.rb_classic}) {
            click(view(id));
        }
        // Soft, dynamic and disco send 02, 03 and 04; classic, clicked last, sends 01.
        assertEquals(Arrays.asList("BC09010255", "BC09010355", "BC09010455", "BC09010155"), sent());

        slide(view(R.id.mic_seekbar), 40);
        // 40 = 0x28. Reopening the tab below restores 40 on the bar and sends it again.
        assertEquals(Collections.singletonList("BC12012855"), sent());
        openTab(R.id.color);
        openTab(R.id.mic);
        assertEquals(40, ((SeekBar) view(R.id.mic_seekbar)).getProgress());
        assertEquals(Collections.singletonList("BC12012855"), sent());
    }

    @Test
    public void phoneMicSendsSoundLevels() throws InterruptedException {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, amplitude);
                return sizeInShorts;
            }
        });
        openTab(R.id.mic);
        sent();
        // Set before switching mode, so the first levels come from the loud input.
        amplitude = 20000;
        click(((ViewGroup) view(R.id.sbg_chang_mic)).getChildAt(1));
        // Segment 1 sends mode 00, and the packets after it are levels.
        assertEquals("BC09010055", sent().get(0));
        int loud = levels().get(0);
        amplitude = 100;
        // This call drains readings still in flight from the loud input before the quiet level is
        // measured.
        levels();
        int quiet = levels().get(0);
        assertTrue(loud + " > " + quiet, loud > quiet);

        click(view(R.id.mic_on_off));
        // The first window may still hold packets sent before the switch, so only the second has
        // to be empty.
        levels();
        assertEquals(Collections.emptyList(), levels());
        click(view(R.id.mic_on_off));
        assertTrue(levels().size() > 0);

        // Segment 0 sends mode 01 and stops the stream.
        click(((ViewGroup) view(R.id.sbg_chang_mic)).getChildAt(0));
        assertEquals("BC09010155", sent().get(0));
        levels();
        assertEquals(Collections.emptyList(), levels());
    }

    @Test
    public void withNothingGrantedTheMicrophoneIsAskedForAloneAndFirst() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> asked = new ArrayList<>();
        // Returning true marks the request as handled, so the delegate only records what was
        // asked.
        ActivityCompat.setPermissionCompatDelegate(new ActivityCompat.PermissionCompatDelegate() {
            @Override
            public boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
                asked.addAll(Arrays.asList(permissions));
                return true;
            }

            @Override
            public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                return false;
            }
        });
        openTab(R.id.mic);
        // The delegate is static state, so it is cleared before other tests run.
        ActivityCompat.setPermissionCompatDelegate(null);
        // A phone shows one request at a time and cancels the others made while it shows.
        assertEquals(Collections.singletonList(Manifest.permission.RECORD_AUDIO), asked);
    }
}
