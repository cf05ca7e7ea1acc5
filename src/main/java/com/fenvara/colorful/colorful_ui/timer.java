/*
 * Lets the user edit two weekly light schedules, one for switching on and one for switching off,
 * and keeps them in step with a connected Bluetooth device. Each schedule is held as an enabled
 * flag, an hour and minute, and an eight-slot weekday array. Any edit from a switch, a weekday
 * button or the time dialog rewrites that state and sends the whole schedule as one frame through
 * MyApplication.write. When the view is created the fragment registers with EventBus and sends a
 * query frame; notifications carrying the schedule command byte overwrite the matching state and
 * redraw every control, while other notifications make it send the query again.
 */
package com.fenvara.colorful.colorful_ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.clj.fastble.data.BleDevice;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.fenvara.colorful.R;
import com.fenvara.colorful.application.MyApplication;
import com.fenvara.colorful.eventbus.MessageEvent;
import com.fenvara.colorful.utils.TimerUtils;
import com.fenvara.colorful.view.WeekBtn;
import com.liys.lswitch.BaseSwitch;
import com.liys.lswitch.LSwitch;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts both as the owner of the schedule views and as the click listener for the two time labels.
 */
public class timer extends Fragment implements View.OnClickListener {

    private LSwitch lsTimeOn, lsTimeOff; //定时
    private TextView textView_time_open, textView_time_close;
    /**
     * Enabled flags for the on and off schedules; each is written into byte 5 of its outgoing
     * frame and read back from byte 5 of a reply.
     */
    private boolean timeOn = false, timeOff = false;
    /**
     * Hours are 0 to 23, from the 24-hour picker or from a reply, and each value is sent as a
     * single byte.
     */
    private int open_hour = 0, open_min = 0, close_hour = 0, close_min = 0; //定时的时间
    /**
     * Slots 0 to 6 follow the weekday buttons, and slot 7 has no button and is driven by the
     * enable switch. When packed by getBoolArrayByte, slot i becomes bit i of the weekday byte. A
     * reply replaces the whole array.
     */
    private boolean[] week_select_open = {false, false, false, false, false, false, false, false};
    private boolean[] week_select_close = {false, false, false, false, false, false, false, false};
    /**
     * Row 1 edits the on schedule and row 2 the off schedule; the last digit of each name is the
     * weekday slot plus one.
     */
    private WeekBtn weekBtn11, weekBtn12, weekBtn13, weekBtn14, weekBtn15, weekBtn16, weekBtn17;
    private WeekBtn weekBtn21, weekBtn22, weekBtn23, weekBtn24, weekBtn25, weekBtn26, weekBtn27;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_timer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in initView, so a fragment whose view is gone receives no
        // more notification events.
        EventBus.getDefault().unregister(this);
    }

    private void initView(View view) {
        // Guarded because EventBus throws when a subscriber registers twice, which lets initView
        // run again for a recreated view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        textView_time_open = view.findViewById(R.id.time_text_open);
        textView_time_close = view.findViewById(R.id.time_text_close);
        lsTimeOn = view.findViewById(R.id.ls_time_on);
        lsTimeOff = view.findViewById(R.id.ls_time_off);

        textView_time_open.setOnClickListener(this);
        textView_time_close.setOnClickListener(this);

        weekBtn11 = view.findViewById(R.id.button_11);
        weekBtn12 = view.findViewById(R.id.button_12);
        weekBtn13 = view.findViewById(R.id.button_13);
        weekBtn14 = view.findViewById(R.id.button_14);
        weekBtn15 = view.findViewById(R.id.button_15);
        weekBtn16 = view.findViewById(R.id.button_16);
        weekBtn17 = view.findViewById(R.id.button_17);
        weekBtn21 = view.findViewById(R.id.button_21);
        weekBtn22 = view.findViewById(R.id.button_22);
        weekBtn23 = view.findViewById(R.id.button_23);
        weekBtn24 = view.findViewById(R.id.button_24);
        weekBtn25 = view.findViewById(R.id.button_25);
        weekBtn26 = view.findViewById(R.id.button_26);
        weekBtn27 = view.findViewById(R.id.button_27);

        weekBtn11.setWeekString(getString(R.string.w1));
        weekBtn12.setWeekString(getString(R.string.w2));
        weekBtn13.setWeekString(getString(R.string.w3));
        weekBtn14.setWeekString(getString(R.string.w4));
        weekBtn15.setWeekString(getString(R.string.w5));
        weekBtn16.setWeekString(getString(R.string.w6));
        weekBtn17.setWeekString(getString(R.string.w7));
        weekBtn21.setWeekString(getString(R.string.w1));
        weekBtn22.setWeekString(getString(R.string.w2));
        weekBtn23.setWeekString(getString(R.string.w3));
        weekBtn24.setWeekString(getString(R.string.w4));
        weekBtn25.setWeekString(getString(R.string.w5));
        weekBtn26.setWeekString(getString(R.string.w6));
        weekBtn27.setWeekString(getString(R.string.w7));

        // Each row shares one listener, which tells its buttons apart by view id.
        weekBtn11.setOnClickListener(onClickListener_open);
        weekBtn12.setOnClickListener(onClickListener_open);
        weekBtn13.setOnClickListener(onClickListener_open);
        weekBtn14.setOnClickListener(onClickListener_open);
        weekBtn15.setOnClickListener(onClickListener_open);
        weekBtn16.setOnClickListener(onClickListener_open);
        weekBtn17.setOnClickListener(onClickListener_open);
        weekBtn21.setOnClickListener(onClickListener_close);
        weekBtn22.setOnClickListener(onClickListener_close);
        weekBtn23.setOnClickListener(onClickListener_close);
        weekBtn24.setOnClickListener(onClickListener_close);
        weekBtn25.setOnClickListener(onClickListener_close);
        weekBtn26.setOnClickListener(onClickListener_close);
        weekBtn27.setOnClickListener(onClickListener_close);

        TimerUtils.updatePhoneTimerToLight();

        // Asks the device for its stored schedules; the replies arrive through onMessageEvent.
        getDeviceOpenAndCloseTimer();

        // Slot 7 starts set, which under the switch rule below marks a disabled schedule. It stays
        // set until a switch change or a reply overwrites it.
        week_select_open[7] = true;
        week_select_close[7] = true;

        lsTimeOn.setOnCheckedListener(new BaseSwitch.OnCheckedListener() {
            @Override
            public void onChecked(boolean isChecked) {
                // After this step slot 7 is always the opposite of isChecked. Turning the schedule
                // on clears bit 7 of the weekday byte, and turning it off sets that bit, adding
                // 0x80 to the mask.
                if (isChecked == week_select_open[7])
                    week_select_open[7] = !isChecked;

                // The flag and slot 7 must both be updated before setOpenSet, which reads them to
                // build the frame.
                timeOn = isChecked;
                setOpenSet();
                Log.e("开灯-是否启用", isChecked + "");
            }
        });

        lsTimeOff.setOnCheckedListener(new BaseSwitch.OnCheckedListener() {
            @Override
            public void onChecked(boolean isChecked) {
                // Same rule as the on switch: slot 7 ends as the opposite of isChecked before the
                // off frame is sent.
                if (isChecked == week_select_close[7])
                    week_select_close[7] = !isChecked;

                timeOff = isChecked;
                setCloseSet();
                Log.e("关灯-是否启用", isChecked + "");
            }
        });

        // Pushes the field values into the views once all listeners are attached.
        updateOpenTimeByData();
        updateCloseTimeByData();
        updateWeekByData();
    }

    /**
     * Packs a boolean array into a byte with element i as bit i, so only the first eight elements
     * survive the cast. Example: slots 0, 2 and 7 set gives 1 + 4 + 128 = 133, which the cast
     * stores as -123.
     */
    public byte getBoolArrayByte(boolean[] a) {
        int b = 0;
        int value = 0;
        for (int i = 0; i < a.length; i++) {
            // 0 << i is always 0, so a false element adds nothing to the mask.
            value = a[i] ? 1 << i : 0 << i;
            b |= value;
        }
        return (byte) b;
    }

    //发送定时开灯
    private void setOpenSet() {
        Log.d("设置Timer开灯信息：", timeOn + "," + open_hour + "," + open_min + "," + getBoolArrayByte(week_select_open));
        // Frame layout, matching the parser in onMessageEvent: byte 1 is the schedule command 0x0D
        // and byte 4 is 1 for the on schedule. Byte 5 is the enabled flag, byte 6 the weekday
        // mask, and bytes 7 and 8 the hour and minute. The two branches differ only in byte 5.
        if (timeOn) {
            MyApplication.getInstance().write(new byte[]{(byte) 0xBC, 0x0D, 0x06, 0x01, 0x01, 0x01, getBoolArrayByte(week_select_open), (byte) open_hour, (byte) open_min, 0x55});
        } else {
            MyApplication.getInstance().write(new byte[]{(byte) 0xBC, 0x0D, 0x06, 0x01, 0x01, 0x00, getBoolArrayByte(week_select_open), (byte) open_hour, (byte) open_min, 0x55});
        }
    }

    //发送定时关灯
    private void setCloseSet() {
        Log.d("", timeOff + "," + close_hour + "," + close_min + "," + getBoolArrayByte(week_select_close));
        // Same frame as setOpenSet except that byte 4 is 0, marking the off schedule.
        if (timeOff) {
            MyApplication.getInstance().write(new byte[]{(byte) 0xBC, 0x0D, 0x06, 0x01, 0x00, 0x01, getBoolArrayByte(week_select_close), (byte) close_hour, (byte) close_min, 0x55});
        } else {
            MyApplication.getInstance().write(new byte[]{(byte) 0xBC, 0x0D, 0x06, 0x01, 0x00, 0x00, getBoolArrayByte(week_select_close), (byte) close_hour, (byte) close_min, 0x55});
        }
    }

    //时间更新
    private void updateOpenTimeByData() {
        // Redraws the label and switch from the fields; used at start-up and after every reply.
        textView_time_open.setText(TimerUtils.getTimerString(open_hour, open_min));
        lsTimeOn.setChecked(timeOn);
    }

    private void updateCloseTimeByData() {
        textView_time_close.setText(TimerUtils.getTimerString(close_hour, close_min));
        lsTimeOff.setChecked(timeOff);
    }

    //星期更新
    private void updateWeekByData() {
        weekBtn11.setSelect(week_select_open[0]);
        weekBtn12.setSelect(week_select_open[1]);
        weekBtn13.setSelect(week_select_open[2]);
        weekBtn14.setSelect(week_select_open[3]);
        weekBtn15.setSelect(week_select_open[4]);
        weekBtn16.setSelect(week_select_open[5]);
        weekBtn17.setSelect(week_select_open[6]);

        weekBtn21.setSelect(week_select_close[0]);
        weekBtn22.setSelect(week_select_close[1]);
        weekBtn23.setSelect(week_select_close[2]);
        weekBtn24.setSelect(week_select_close[3]);
        weekBtn25.setSelect(week_select_close[4]);
        weekBtn26.setSelect(week_select_close[5]);
        weekBtn27.setSelect(week_select_close[6]);
    }

    /**
     * Reverse of getBoolArrayByte: bit i of b becomes element i. Example: 0x41 gives true at slots
     * 0 and 6 and false elsewhere. The compound shift narrows back to byte each round, so a
     * negative byte still yields its correct low eight bits across the eight rounds.
     */
    public static boolean[] getBooleanArray(byte b) {
        boolean[] array = new boolean[8];
        for (int i = 0; i <= 7; i++) {
            if ((b & 1) == 1) {
                array[i] = true;
            } else {
                array[i] = false;
            }
            b >>= 1;
        }
        return array;
    }

    /**
     * Toggles one weekday slot of the on schedule, redraws both rows and resends the whole on
     * frame. Slot 7 is never touched here.
     */
    View.OnClickListener onClickListener_open = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_11:
                    week_select_open[0] = !week_select_open[0];
                    break;
                case R.id.button_12:
                    week_select_open[1] = !week_select_open[1];
                    break;
                case R.id.button_13:
                    week_select_open[2] = !week_select_open[2];
                    break;
                case R.id.button_14:
                    week_select_open[3] = !week_select_open[3];
                    break;
                case R.id.button_15:
                    week_select_open[4] = !week_select_open[4];
                    break;
                case R.id.button_16:
                    week_select_open[5] = !week_select_open[5];
                    break;
                case R.id.button_17:
                    week_select_open[6] = !week_select_open[6];
                    break;
                default:
                    break;
            }
            updateWeekByData();
            setOpenSet();
        }
    };
    /**
     * Same as the on listener, but for the off row and the off frame.
     */
    View.OnClickListener onClickListener_close = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_21:
                    week_select_close[0] = !week_select_close[0];
                    break;
                case R.id.button_22:
                    week_select_close[1] = !week_select_close[1];
                    break;
                case R.id.button_23:
                    week_select_close[2] = !week_select_close[2];
                    break;
                case R.id.button_24:
                    week_select_close[3] = !week_select_close[3];
                    break;
                case R.id.button_25:
                    week_select_close[4] = !week_select_close[4];
                    break;
                case R.id.button_26:
                    week_select_close[5] = !week_select_close[5];
                    break;
                case R.id.button_27:
                    week_select_close[6] = !week_select_close[6];
                    break;
                default:
                    break;
            }
            updateWeekByData();
            setCloseSet();
        }
    };

    /**
     * Shows a 24-hour picker preset to the phone's current time, not to the stored schedule time.
     * openOrClose 1 edits the on schedule and any other value edits the off schedule. Cancel
     * leaves the fields untouched, while confirm stores the hour and minute, redraws that one
     * label and sends the frame.
     */
    private void chooseTime(final int openOrClose) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.layout_dialog_time, null);
        final Button bt_cancel = view.findViewById(R.id.bt_cancel);
        final Button bt_yes = view.findViewById(R.id.bt_yes);
        final TimePicker timePicker = view.findViewById(R.id.time_picker);
        Calendar calendar = Calendar.getInstance(); //. 获取当前时间
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        builder.setView(view).create();
        // show() builds and displays the dialog; the returned instance is kept so both buttons can
        // dismiss it.
        final AlertDialog dialog = builder.show();
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // 获取时间的监听事件
        bt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (openOrClose == 1) {
                    open_hour = timePicker.getCurrentHour();
                    open_min = timePicker.getCurrentMinute();
                    textView_time_open.setText(TimerUtils.getTimerString(open_hour, open_min));
                    setOpenSet();
                } else {
                    close_hour = timePicker.getCurrentHour();
                    close_min = timePicker.getCurrentMinute();
                    textView_time_close.setText(TimerUtils.getTimerString(close_hour, close_min));
                    setCloseSet();
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the two time labels use this listener; 1 and 2 are the codes chooseTime expects.
        switch (view.getId()) {
            case R.id.time_text_open:
                chooseTime(1);
                break;
            case R.id.time_text_close:
                chooseTime(2);
                break;
        }
    }

    /**
     * 获取定时开关信息
     */
    private void getDeviceOpenAndCloseTimer() {
        // If any device is connected, notifications are enabled on the first one in the list
        // before the query goes out. The query is sent even when the list is empty.
        List<BleDevice> bleDeviceList = MyApplication.getInstance().bleManager.getAllConnectedDevice();
        if (bleDeviceList.size() > 0) {
            BleDevice bleDevice = bleDeviceList.get(0);
            Log.d("获取设备的消息", "" + bleDevice.getName());
            MyApplication.getInstance().notify(bleDevice);
        }

        // Schedule query; the same frame is resent from onMessageEvent whenever a notification
        // lacks the 0x0D command byte.
        MyApplication.getInstance().write(new byte[]{(byte) 0xBC, 0x50, 0x00, 0x55});
    }

    /**
     * Delivered on the main thread, so the views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.getEventType()) {
            case BT_NOTIFY_MESSAGE:
                byte[] value = messageEvent.getBytesInfo();
                Log.d("获取设备的消息-用户开关灯信息", ByteUtils.byteToString(value));
                // A reply must have at least nine bytes, since bytes up to index 8 are read. Byte
                // 4 picks the schedule: 1 for on, 0 for off, and any other value changes nothing
                // but still triggers a redraw. Example: bytes 4 to 8 of 1, 1, 0x03, 7, 30 enable
                // the on schedule at hour 7, minute 30 on slots 0 and 1.
                if (value[1] == 0x0D) {
                    byte week = value[6];
                    if (value[4] == 1) {//开灯
                        week_select_open = getBooleanArray(week);
                        // Bytes are signed, but hours and minutes below 128 copy over unchanged.
                        open_hour = value[7];
                        open_min = value[8];
                        if (value[5] == 1) {
                            timeOn = true;
                        } else {
                            timeOn = false;
                        }
                    } else if (value[4] == 0) {//关灯
                        week_select_close = getBooleanArray(week);
                        close_hour = value[7];
                        close_min = value[8];
                        if (value[5] == 1) {
                            timeOff = true;
                        } else {
                            timeOff = false;
                        }
                    }
                    // All three redraws run, so the other schedule's views are refreshed from its
                    // unchanged fields.
                    updateOpenTimeByData();
                    updateCloseTimeByData();
                    updateWeekByData();
                } else {
                    Log.d("获取设备的消息-用户开关灯信息", "无效返回信息");
                    // Each notification that is not a schedule frame triggers another query.
                    MyApplication.getInstance().write(new byte[]{(byte) 0xBC, 0x50, 0x00, 0x55});
                }
                break;
        }
    }
}
