/*
 * Shows a screen that drives a sound-reactive light mode by sending short byte packets through
 * MyApplication.write, while toggling a ripple animation and VoiceDBModule sampling. onCreateView
 * requests permissions, binds views and sends the stored sensitivity, then wires the listeners.
 * initView must run before clickEvent, because the listeners use the fields it fills from
 * mContentView. The segmented group picks between position 0, which stops sampling and shows the
 * mode radio group, and position 1, which hides that group and starts sampling when isOn is set.
 * isOn, havePermission and the segment position together decide what startMic and stopMic actually
 * do.
 */
package com.fenvara.colorful.colorful_ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.fenvara.colorful.R;
import com.fenvara.colorful.application.MyApplication;
import com.fenvara.colorful.utils.VoiceDBModule;

import nl.invissvenska.pulsatingripple.PulsatingLayout;

public class mic extends Fragment implements View.OnClickListener {
    private View mContentView;
    private ImageView imgMic;
    private PulsatingLayout rippleView;
    /**
     * Holds the mic button toggle. It starts true, so choosing segment 1 starts sampling right
     * away until the button is pressed.
     */
    private boolean isOn = true;
    private RadioGroup rgMicMode;
    private SeekBar micSeekBar;
    private SegmentedButtonGroup sbgChangeMic;

    // 权限相关
    private static final int REQUEST_READ_STORAGE = 1;
    /**
     * onRequestPermissionsResult matches these request codes to tell which grant has just arrived.
     */
    private static final int REQUEST_WRITE_STORAGE = 2;
    private static final int REQUEST_RECORD_AUDIO = 3;
    /**
     * Starts true and is cleared only when the microphone permission is missing when requested.
     * While it is false, startMic and stopMic skip VoiceDBModule, so only the ripple animation
     * toggles.
     */
    private boolean havePermission = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in mContentView because initView looks up its children from it
        // before onCreateView returns.
        mContentView = inflater.inflate(R.layout.fragment_mic_colorful, container, false);
        requestMicPermission();
        initView();
        clickEvent();
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void requestMicPermission() {
        // Below API 23 permissions are granted at install, so no runtime check is made and
        // havePermission keeps its initial true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // One request at a time, the microphone first: a request made while another shows is cancelled
            if (getContext().checkSelfPermission(
                    Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                        REQUEST_RECORD_AUDIO);
                Log.d("", "---录音权限不够---");
                // Stays false until the REQUEST_RECORD_AUDIO grant callback sets it back to true.
                havePermission = false;
            } else if (getContext().checkSelfPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_READ_STORAGE);
                Log.d("", "");
            } else if (getContext().checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE_STORAGE);
                Log.d("", "");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each granted result calls requestMicPermission again, which moves on to the next missing
        // permission. A denial ends the chain, so a denied microphone leaves both storage
        // permissions unrequested and havePermission false.
        switch (requestCode) {
            case REQUEST_READ_STORAGE:
                // An empty grantResults array is handled like a denial: the chain stops and no
                // flag changes.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("", "");
                    requestMicPermission();
                }
                break;
            case REQUEST_WRITE_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("", "");
                    requestMicPermission();
                }
                break;
            case REQUEST_RECORD_AUDIO:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("", "---录音权限够了---");
                    havePermission = true;
                    requestMicPermission();
                }
                break;
        }


    }


    private void initView() {
        imgMic = mContentView.findViewById(R.id.mic_on_off);
        rgMicMode = mContentView.findViewById(R.id.rg_mic_mode);
        micSeekBar = mContentView.findViewById(R.id.mic_seekbar);
        sbgChangeMic = mContentView.findViewById(R.id.sbg_chang_mic);
        rippleView = mContentView.findViewById(R.id.ripple_view);
        imgMic.setOnClickListener(this);

        //初始化seekBar的Progress值
        if (micSeekBar.getProgress() != MyApplication.getInstance().micSeekbarValue) {
            micSeekBar.setProgress(MyApplication.getInstance().micSeekbarValue);
        }
        // Sends the stored sensitivity each time the view is created. The value is cast to one
        // byte in the fourth slot, between the fixed leading bytes and the 0x55 trailer, so a
        // value of 40 is sent as 0x28.
        MyApplication.getInstance().write(new byte[]{(byte) 0xBC, 0x12, 0x01, (byte) MyApplication.getInstance().micSeekbarValue, 0x55});
    }

    private void clickEvent() {

        sbgChangeMic.setOnPositionChangedListener(new SegmentedButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int position) {
                // Only positions 0 and 1 are handled; any other index changes nothing.
                switch (position) {
                    case 0:
                        stopMic();
                        // If classic is already checked, RadioGroup.check would raise no change
                        // event, so the packet is written here directly. Otherwise checking it
                        // fires the radio listener, which writes the same packet.
                        if (rgMicMode.getCheckedRadioButtonId() == R.id.rb_classic) {
                            //开启经典模式
                            MyApplication.getInstance().write(new byte[]{(byte) 0xBC, 0x09, 0x01, 0x01, 0x55});
                        } else {
                            rgMicMode.check(R.id.rb_classic);
                        }
                        rgMicMode.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        // Sampling and the ripple start only while the button is on. Otherwise
                        // they stay off until onClick turns them on.
                        if (isOn) {
                            startMic();
                        }
                        rgMicMode.setVisibility(View.INVISIBLE);
                        // Differs from the four radio-mode packets only in its fourth byte, 0x00.
                        // It is written on every switch to position 1, whether or not the mic is
                        // on.
                        MyApplication.getInstance().write(new byte[]{(byte) 0xBC, 0x09, 0x01, 0x00, 0x55});
                        break;
                }
            }
        });
        //音乐模式
        rgMicMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each mode writes the same packet shape with fourth byte 1 to 4; an unrecognised
                // id writes nothing.
                switch (checkedId) {
                    case R.id.rb_classic:
                        //开启经典模式
                        MyApplication.getInstance().write(new byte[]{(byte) 0xBC, 0x09, 0x01, 0x01, 0x55});
                        break;
                    case R.id.rb_soft:
                        //开启柔和模式
                        MyApplication.getInstance().write(new byte[]{(byte) 0xBC, 0x09, 0x01, 0x02, 0x55});
                        break;
                    case R.id.rb_dynamic:
                        //开启流行模式
                        MyApplication.getInstance().write(new byte[]{(byte) 0xBC, 0x09, 0x01, 0x03, 0x55});
                        break;
                    case R.id.rb_disco:
                        //开启迪斯科模式
                        MyApplication.getInstance().write(new byte[]{(byte) 0xBC, 0x09, 0x01, 0x04, 0x55});
                        break;
                }
            }
        });
        micSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the position left when the finger lifts is stored and sent, so a drag sends
                // one packet rather than one per step. The stored value is what initView restores
                // and resends.
                MyApplication.getInstance().micSeekbarValue = seekBar.getProgress();
                byte[] packet = new byte[]{(byte) 0xbc, 0x12, 0x01, (byte) seekBar.getProgress(), 0x55};
                MyApplication.getInstance().write(packet);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mic_on_off:
                // The press always flips isOn, but audio and ripple change only when segment 1 is
                // selected. In segment 0 the new state waits until the segment listener reads isOn
                // on the next switch to position 1.
                if (isOn) {
                    isOn = false;
                    if (sbgChangeMic.getPosition() == 1) {
                        stopMic();
                    }
                } else {
                    isOn = true;
                    if (sbgChangeMic.getPosition() == 1) {
                        startMic();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void startMic() {
        Log.e("", "onoff_on_btn");
        //开启波纹效果
        rippleView.startAnimation();
        // Without microphone permission only the animation runs.
        if (havePermission) {
            VoiceDBModule.getInstance().openVoiceDB();
        }
    }

    private void stopMic() {
        Log.e("", "onoff_off_btn");
        //关闭波纹效果
        rippleView.stopAnimation();
        if (havePermission) {
            VoiceDBModule.getInstance().closeVoiceDB();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops sampling and the animation when the fragment is destroyed, whichever segment is
        // selected.
        stopMic();
    }
}
