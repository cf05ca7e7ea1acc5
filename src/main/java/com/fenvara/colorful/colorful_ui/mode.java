/*
 * Shows a screen for choosing a preset light effect, its speed, brightness and direction, and
 * sends each choice to the device as a short byte packet through MyApplication.write. Preset names
 * come from string resources cmode1 to cmode117, split across seven tab lists. A tab and wheel
 * position map to a global mode index by adding that tab's first resource number. The choices are
 * kept in MyApplication (chooseColorfulTab, chooseWheel, speed, mingDu, direction), so
 * onViewCreated can restore the controls and resend the selected mode. setListener runs last, so
 * restoring the tab selection does not reach onTabSelected.
 */
package com.fenvara.colorful.colorful_ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.itheima.wheelpicker.WheelPicker;
import com.fenvara.colorful.R;
import com.fenvara.colorful.application.MyApplication;
import com.liys.lswitch.BaseSwitch;
import com.liys.lswitch.LSwitch;

import java.util.ArrayList;
import java.util.List;

public class mode extends Fragment {

    SeekBar speedSeekbar;
    SeekBar liangduSeekbar;
    TextView tvSpeed,tvLiangdu;
    private TabLayout mTab;
    private WheelPicker wpMode;
    private LSwitch lsDirection;
    /**
     * Holds the tab titles in order. onTabSelected identifies a tab by comparing its text with
     * these same strings, so duplicate titles would pick the first match.
     */
    List<String> listTab =new ArrayList<>();
    /**
     * Holds the wheel contents for each tab, filled once in setData. The lists hold 34, 10, 10, 9,
     * 12, 8 and 34 names for tabs 0 to 6.
     */
    List<String> listMode1 =new ArrayList<>();
    List<String> listMode2 =new ArrayList<>();
    List<String> listMode3 =new ArrayList<>();
    List<String> listMode4 =new ArrayList<>();
    List<String> listMode5 =new ArrayList<>();
    List<String> listMode6 =new ArrayList<>();
    List<String> listMode7 =new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_mode_colorful, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        tvSpeed = view.findViewById(R.id.speed_text);
        tvLiangdu = view.findViewById(R.id.mingdu_text);
        liangduSeekbar = view.findViewById(R.id.liangdu_seekbar);
        speedSeekbar = view.findViewById(R.id.speed_seekbar);
        wpMode = view.findViewById(R.id.wp_mode);
        mTab = view.findViewById(R.id.tab_mode);
        lsDirection = view.findViewById(R.id.ls_direction);

        // setData fills the tabs and the wheel first, because the restore below indexes into both.
        setData();

        //初始化控件，水平、速度，回显选择的模式
        liangduSeekbar.setProgress(MyApplication.getInstance().mingDu);
        speedSeekbar.setProgress(MyApplication.getInstance().speed);
        lsDirection.setChecked(MyApplication.getInstance().direction);
        // The stored tab is selected before any listener exists, so this sends nothing itself; the
        // switch below sends the restored mode packet.
        mTab.getTabAt(MyApplication.getInstance().chooseColorfulTab).select();
        int chooseWheel = MyApplication.getInstance().chooseWheel;
        // Guards against a stored chooseWheel that is beyond the restored tab's list. In that case
        // the wheel keeps its default and no mode packet is sent; tab 3 holds 9 names, so a stored
        // position 9 is skipped.
        if(wpMode.getData().size()>chooseWheel){
            wpMode.setSelectedItemPosition(chooseWheel);
            // Each offset equals the tab's first cmode number, so the packet index matches the
            // name shown. For example, tab 4 position 2 sends index 66, whose name is cmode66.
            switch (MyApplication.getInstance().chooseColorfulTab){
                case 0:
                    setModeByIndex(chooseWheel+1);
                    break;
                case 1:
                    setModeByIndex(chooseWheel+35);
                    break;
                case 2:
                    setModeByIndex(chooseWheel+45);
                    break;
                case 3:
                    setModeByIndex(chooseWheel+55);
                    break;
                case 4:
                    setModeByIndex(chooseWheel+64);
                    break;
                case 5:
                    setModeByIndex(chooseWheel+76);
                    break;
                case 6:
                    setModeByIndex(chooseWheel+84);
                    break;
            }

        }

        setListener();
    }

    private void setData() {
        listTab.add(getString(R.string.tab_mode1));
        listTab.add(getString(R.string.tab_mode2));
        listTab.add(getString(R.string.tab_mode3));
        listTab.add(getString(R.string.tab_mode4));
        listTab.add(getString(R.string.tab_mode5));
        listTab.add(getString(R.string.tab_mode6));
        listTab.add(getString(R.string.tab_mode7));
        // Resource ids are looked up from the built name. If a cmode entry is missing,
        // getIdentifier returns 0 and getString throws.
        for(int i=1;i<=34;i++){
            String resName = "cmode"+i;
            int resId = getResources().getIdentifier(resName,"string",getContext().getPackageName());
            listMode1.add(getString(resId));
        }

        for(int i=35;i<=44;i++){
            String resName = "cmode"+i;
            int resId = getResources().getIdentifier(resName,"string",getContext().getPackageName());
            listMode2.add(getString(resId));
        }
        for(int i=45;i<=54;i++){
            String resName = "cmode"+i;
            int resId = getResources().getIdentifier(resName,"string",getContext().getPackageName());
            listMode3.add(getString(resId));
        }

        for(int i=55;i<=63;i++){
            String resName = "cmode"+i;
            int resId = getResources().getIdentifier(resName,"string",getContext().getPackageName());
            listMode4.add(getString(resId));
        }

        for(int i=64;i<=75;i++){
            String resName = "cmode"+i;
            int resId = getResources().getIdentifier(resName,"string",getContext().getPackageName());
            listMode5.add(getString(resId));
        }

        for(int i=76;i<=83;i++){
            String resName = "cmode"+i;
            int resId = getResources().getIdentifier(resName,"string",getContext().getPackageName());
            listMode6.add(getString(resId));
        }

        for(int i=84;i<= 117;i++){
            String resName = "cmode"+i;
            int resId = getResources().getIdentifier(resName,"string",getContext().getPackageName());
            listMode7.add(getString(resId));
        }
        for(int i=0;i<listTab.size();i++){
            mTab.addTab(mTab.newTab().setText(listTab.get(i)));
        }

        // Any stored tab outside 0 to 6 falls back to the first list.
        switch (MyApplication.getInstance().chooseColorfulTab){
            case 0:
                wpMode.setData(listMode1);
                break;
            case 1:
                wpMode.setData(listMode2);
                break;
            case 2:
                wpMode.setData(listMode3);
                break;
            case 3:
                wpMode.setData(listMode4);
                break;
            case 4:
                wpMode.setData(listMode5);
                break;
            case 5:
                wpMode.setData(listMode6);
                break;
            case 6:
                wpMode.setData(listMode7);

                break;
            default:
                wpMode.setData(listMode1);
                break;
        }
    }

    private void setListener() {

        lsDirection.setOnCheckedListener(new BaseSwitch.OnCheckedListener() {
            @Override
            public void onChecked(boolean isChecked) {
                if(isChecked){
                    // The direction is stored after the packet is written, so initView can restore
                    // the switch the next time the view is built.
                    MyApplication.getInstance().write(new byte[]{(byte) 0xBC, 0x07, 0x01, 0x01, 0x55});
                    MyApplication.getInstance().direction = true;
                }else{
                    MyApplication.getInstance().write(new byte[]{(byte) 0xBC, 0x07, 0x01, 0x00, 0x55});
                    MyApplication.getInstance().direction = false;
                }
            }
        });

        speedSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Speed is sent once per drag, with the progress cast to one byte in the fourth
                // slot, then stored for the restore.
                byte[] packet = new byte[]{(byte) 0xbc, 0x08, 0x01,(byte) seekBar.getProgress(), 0x55};
                MyApplication.getInstance().write(packet);
                MyApplication.getInstance().speed = seekBar.getProgress();
            }
        });

        liangduSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Brightness is raised to at least 3, so progress 1 sends and stores 3. The value
                // is split into a high and a low byte, so 300 would become 1 and 44. The four zero
                // bytes fill out the ten-byte frame.
                int lightnessValueTemp = 3;
                if (seekBar.getProgress() >= 3){
                    lightnessValueTemp = seekBar.getProgress();
                }
                byte[] packet = new byte[]{(byte) 0xbc, 0x05, 0x06,(byte) (lightnessValueTemp/256),(byte) (lightnessValueTemp%256),0,0,0,0, 0x55};
                MyApplication.getInstance().write(packet);
                // The clamped value is stored, not the raw progress, so after a drag to 0 the
                // restored bar shows 3.
                MyApplication.getInstance().mingDu = lightnessValueTemp;
            }
        });
        mTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab is stored before the title match runs; if no title matches, the wheel
                // keeps its previous list and no mode is sent.
                MyApplication.getInstance().chooseColorfulTab = tab.getPosition();
                // After each list change the mode index comes from whatever position the wheel
                // reports at that moment. That same position is then saved as chooseWheel.
                if(tab.getText().equals(getResources().getString(R.string.tab_mode1))){
                    wpMode.setData(listMode1);
                    setModeByIndex(wpMode.getCurrentItemPosition()+1);
                }else if(tab.getText().equals(getResources().getString(R.string.tab_mode2))){
                    wpMode.setData(listMode2);
                    setModeByIndex(wpMode.getCurrentItemPosition()+35);
                }else if(tab.getText().equals(getResources().getString(R.string.tab_mode3))){
                    wpMode.setData(listMode3);
                    setModeByIndex(wpMode.getCurrentItemPosition()+45);
                }else if(tab.getText().equals(getResources().getString(R.string.tab_mode4))){
                    wpMode.setData(listMode4);
                    setModeByIndex(wpMode.getCurrentItemPosition()+55);
                }else if(tab.getText().equals(getResources().getString(R.string.tab_mode5))){
                    wpMode.setData(listMode5);
                    setModeByIndex(wpMode.getCurrentItemPosition()+64);
                }else if(tab.getText().equals(getResources().getString(R.string.tab_mode6))){
                    wpMode.setData(listMode6);
                    setModeByIndex(wpMode.getCurrentItemPosition()+76);
                }else if(tab.getText().equals(getResources().getString(R.string.tab_mode7))){
                    wpMode.setData(listMode7);
                    setModeByIndex(wpMode.getCurrentItemPosition()+84);
                }
                MyApplication.getInstance().chooseWheel = wpMode.getCurrentItemPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        wpMode.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                Log.e("mode", "="+position);
                // The position is stored first, then mapped with the same per-tab offsets as
                // initView. The offsets in initView, onTabSelected and this switch must stay in
                // step with the setData ranges.
                MyApplication.getInstance().chooseWheel = position;
                switch (MyApplication.getInstance().chooseColorfulTab){
                    case 0:
                        setModeByIndex(position+1);
                        break;
                    case 1:
                        setModeByIndex(position+35);
                        break;
                    case 2:
                        setModeByIndex(position+45);
                        break;
                    case 3:
                        setModeByIndex(position+55);
                        break;
                    case 4:
                        setModeByIndex(position+64);
                        break;
                    case 5:
                        setModeByIndex(position+76);
                        break;
                    case 6:
                        setModeByIndex(position+84);
                        break;
                }

            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
    }

    private void setModeByIndex(int index) {
        Log.d("modeIndex","="+index);
        // The index is split in base 255, not 256, so index 84 gives bytes 0 and 84. The largest
        // index a wheel position can produce is 84 + 33 = 117, so the first byte is 0 for every
        // such index.
        byte[] packet = new byte[]{(byte) 0xbc, 0x06, 0x02,(byte) (index/255),(byte) (index%255), 0x55};
        MyApplication.getInstance().write(packet);
    }
}
