/*
 * A single shared instance runs a background thread that reads 16-bit mono samples from the mic at
 * 8000 Hz, turns each read into a level and posts a write of that level to the lights on the main
 * thread. openVoiceDB and closeVoiceDB are synchronized and check the volatile isGetVoiceRun flag,
 * so a second open or close does nothing. closeVoiceDB interrupts the sleeping thread and joins
 * it, so the recorder is stopped and released before it returns.
 */
package com.fenvara.colorful.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenvara.colorful.application.MyApplication;

/**
 * Records the phone's mic on its own thread and sends the sound level, 0 to 100, to the lights
 * every 100 ms.
 */
public class VoiceDBModule {

    private static final int SAMPLE_RATE = 8000;
    private static final VoiceDBModule instance = new VoiceDBModule();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Thread thread;
    private volatile boolean isGetVoiceRun = false;

    public static VoiceDBModule getInstance() {
        return instance;
    }

    public synchronized void openVoiceDB() {
        if (isGetVoiceRun) {
            return;
        }
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // The flag is set before the thread starts so that its loop runs from the first pass.
        isGetVoiceRun = true;
        thread = new Thread(() -> record(audioRecord, new short[bufferSize]));
        thread.start();
    }

    private void record(AudioRecord audioRecord, short[] buffer) {
        try {
            audioRecord.startRecording();
            while (isGetVoiceRun) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    long sum = 0;
                    for (int i = 0; i < read; i++) {
                        sum += buffer[i] * buffer[i];
                    }
                    // The mean square of the samples in decibels, with the mean floored at 1 so
                    // that silence gives 0; for example, a mean square of 10000 gives 40.
                    double db = 10 * Math.log10(Math.max(1.0, (double) sum / read));
                    int level = (int) Math.min(100, Math.max(0, db));
                    Log.d("VoiceDB", "db=" + db);
                    // The write runs on the main looper, not on the recording thread.
                    handler.post(() -> MyApplication.getInstance().write(
                            new byte[]{(byte) 0xBC, 0x0A, 0x01, (byte) level, 0x55}));
                }
                // This pause sets the pace of about 100 ms; an interrupt from closeVoiceDB cuts it
                // short.
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            // closeVoiceDB ends the wait
        } finally {
            // Runs on a normal stop and on an interrupt alike, so the recorder is always released.
            audioRecord.stop();
            audioRecord.release();
        }
    }

    /**
     * Stops recording and waits until the recorder is released.
     */
    public synchronized void closeVoiceDB() {
        if (!isGetVoiceRun) {
            return;
        }
        isGetVoiceRun = false;
        thread.interrupt();
        try {
            // Waits for the finally block above, so the mic is free once this returns.
            thread.join();
        } catch (InterruptedException e) {
            // Puts the interrupt back on the calling thread.
            Thread.currentThread().interrupt();
        }
    }
}
