/*
 * Lets the user pick lamp colors and sends each choice as a byte command through
 * MyApplication.getInstance().write, and every frame starts with 0xBC and ends with 0x55. Touches
 * on the four color views copy an RGB triple into colorArray, which is turned into a truncated hue
 * and a saturation scaled by 1000 and sent, then stored in ShareData under the selected slot (1 to
 * 7) and painted on that slot's button. The segmented group sets colorPickerMode and shows one
 * picker view, and writeColorByMode reads that mode to choose the conversion. A brightness
 * seekbar, an on/off checkbox and a point-count dialog send their own commands. initView must run
 * before any touch, since it wires the listeners and fills colorBtnList, which onTouch indexes.
 */
package com.fenvara.colorful.colorful_ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.fenvara.colorful.R;
import com.fenvara.colorful.application.MyApplication;
import com.fenvara.colorful.entity.ColorPickerMode;
import com.fenvara.colorful.utils.RgbToHsv;
import com.fenvara.colorful.utils.ShareData;
import com.fenvara.colorful.view.ColorBtn;
import com.fenvara.colorful.view.ColorView01;
import com.fenvara.colorful.view.ColorView02;
import com.fenvara.colorful.view.ColorView03;
import com.fenvara.colorful.view.ColorView04;

import java.util.ArrayList;
import java.util.List;

/**
 * One onTouch method serves all four color views and tells them apart by view id.
 */
public class color extends Fragment implements View.OnTouchListener{
    private CheckBox cbLight;
    private Button ibSetPoint;
    private  ColorView01   colorView01;
    private  ColorView02   colorView02;
    private  ColorView03   colorView03;
    private  ColorView04   colorView04;
    private SegmentedButtonGroup sbgChangeColor;

    private SeekBar liangdu_seekbar;
    /**
     * The first row (11 to 17) stands for stored slots 1 to 7; the second row (21 to 27) sends
     * fixed preset colors without storing them.
     */
    ColorBtn colorBtn11,colorBtn12,colorBtn13,colorBtn14,colorBtn15,colorBtn16,colorBtn17
            ,colorBtn21,colorBtn22,colorBtn23,colorBtn24,colorBtn25,colorBtn26,colorBtn27;
    /**
     * The order is fixed by initView: index 0 is colorBtn11 and index 6 is colorBtn17, and onTouch
     * uses those positions to move the hook.
     */
    List<ColorBtn> colorBtnList = new ArrayList<ColorBtn>();
    /**
     * Replaced by the touched view's getRGBArray at the start of every onTouch call, so each send
     * and store uses the latest picker value.
     */
    int[] colorArray = new int[]{1,2,3};//{R,G,B}
    /**
     * The slot that picker touches write into, from 1 to 7; it starts at 1 to match the hook that
     * initView shows on colorBtn11.
     */
    private int currentSelectBtnIndex = 1;

    boolean isTouching = false;

    /**
     * Read by writeColorByMode; the segment listener in setColorPickerMode changes it.
     */
    ColorPickerMode colorPickerMode = ColorPickerMode.COLOR_FULL;

    public color() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_color_colorful, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Seeds slots 1 to 6 before initView reads them, so on first load the first-row buttons
        // show these colors.
        if (ShareData.isFirstLoad(getContext())) {
            setDefaultColor();
        }
        initView(view);
    }

    void setDefaultColor(){
        // Arguments are slot index, then red, green, blue; slot 7 is not written here.
        ShareData.setColorByIndex(getContext(),1,0,255,0);
        ShareData.setColorByIndex(getContext(),2,255,0,0);
        ShareData.setColorByIndex(getContext(),3,0,255,255);
        ShareData.setColorByIndex(getContext(),4,255,0,255);
        ShareData.setColorByIndex(getContext(),5,255,255,0);
        ShareData.setColorByIndex(getContext(),6,255,255,255);
    }

    private void initView(View view) {
        cbLight = view.findViewById(R.id.cb_light);
        ibSetPoint = view.findViewById(R.id.ib_set_point);
        colorView01=view.findViewById(R.id.colorview_01);
        colorView02=view.findViewById(R.id.colorview_02);
        colorView03=view.findViewById(R.id.colorview_03);
        colorView04=view.findViewById(R.id.colorview_04);
        sbgChangeColor = view.findViewById(R.id.sbg_chang_color);
        ibSetPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetPointDialog();
            }
        });
        // All four views share this fragment as their listener, so the switch in onTouch must list
        // every view id.
        colorView01.setOnTouchListener(this);
        colorView02.setOnTouchListener(this);
        colorView03.setOnTouchListener(this);
        colorView04.setOnTouchListener(this);
        // Only registers the segment listener; visibility and colorPickerMode change when the
        // position changes.
        setColorPickerMode();
        liangdu_seekbar = view.findViewById(R.id.light_seekbar);
        // Restores the last brightness sent, which the seekbar's release handler saves in mingDu.
        liangdu_seekbar.setProgress(MyApplication.getInstance().mingDu);
        // In warm/cold mode writeColorByMode sends nothing, so this release callback is where
        // colorView02 sends its value, using command 0x13.
        colorView02.setOnUpActionListener(new ColorView02.OnUpActionListener() {
            @Override
            public void OnUp(int value) {
                // The value goes out high byte first, e.g. 300 gives 300/256 = 1 and 300%256 = 44,
                // so bytes 0x01, 0x2C.
                MyApplication.getInstance().write(new byte[]{(byte) 0xBC, 0x13,0x02,(byte)(value/256),(byte) (value%256),(byte)0x55});
                Log.d("View-ACTION_THETA", "value="+value);
            }
        });

        cbLight.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Command 0x01 with one data byte: 1 when checked, 0 when unchecked.
        if(isChecked)
                    MyApplication.getInstance().write(new byte[]{(byte) 0xBC, 0x01, 0x01, 0x01, 0x55});
        else
            MyApplication.getInstance().write(new byte[]{(byte) 0xBC, 0x01, 0x01, 0x00, 0x55});
            }
        });

        liangdu_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Sends only when the finger lifts, so a drag produces one command instead of one per
            // progress step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Brightness below 3 is raised to 3, so moving to 0 sends 3 and stores 3.
                if (progress < 3) {
                    progress = 3;
                }
                // Command 0x05: two bytes of brightness, high first, then four zero bytes before
                // the end marker.
                MyApplication.getInstance().write(new byte[]{(byte)0xBC, 0x05, 0x06, (byte)(progress / 256),(byte)(progress%256),0,0,0,0,(byte)0x55});
                // Stores the clamped value, so the seekbar restores 3 rather than 0 when the view
                // is built again.
                MyApplication.getInstance().mingDu = progress;
            }
        });

        colorBtn11 = view.findViewById(R.id.button_11); colorBtn12 = view.findViewById(R.id.button_12);
        colorBtn13 = view.findViewById(R.id.button_13); colorBtn14 = view.findViewById(R.id.button_14);
        colorBtn15 = view.findViewById(R.id.button_15); colorBtn16 = view.findViewById(R.id.button_16);
        colorBtn17 = view.findViewById(R.id.button_17);
        colorBtn21 = view.findViewById(R.id.button_21); colorBtn22 = view.findViewById(R.id.button_22);
        colorBtn23 = view.findViewById(R.id.button_23); colorBtn24 = view.findViewById(R.id.button_24);
        colorBtn25 = view.findViewById(R.id.button_25); colorBtn26 = view.findViewById(R.id.button_26);
        colorBtn27 = view.findViewById(R.id.button_27);

        // The fragment object and its list can outlive its view, so onViewCreated can run again;
        // clearing stops buttons from a discarded view piling up.
        colorBtnList.clear();
        colorBtnList.add(colorBtn11);colorBtnList.add(colorBtn12);colorBtnList.add(colorBtn13);colorBtnList.add(colorBtn14);
        colorBtnList.add(colorBtn15);colorBtnList.add(colorBtn16);colorBtnList.add(colorBtn17);colorBtnList.add(colorBtn21);
        colorBtnList.add(colorBtn22);colorBtnList.add(colorBtn23);colorBtnList.add(colorBtn24);colorBtnList.add(colorBtn25);
        colorBtnList.add(colorBtn26);colorBtnList.add(colorBtn27);



        // Matches the starting currentSelectBtnIndex of 1.
        colorBtn11.setShowHook(true);
        colorBtn17.setBtnType(2);

        Log.e("ShareData颜色", ShareData.getColorByIndex(getContext(),1).toString());

        // If slot 1 reads back as pure black, all seven slots are refilled with a second palette,
        // slot 7 included; with any other color in slot 1 the stored values stay as they are.
        int[] color0 = ShareData.getColorByIndex(getContext(),1);
        if (color0[0] == 0 && color0[1] == 0 && color0[2] == 0) {
            ShareData.setColorByIndex(getContext(),1,225,0,0);
            ShareData.setColorByIndex(getContext(),2,225,225,0);
            ShareData.setColorByIndex(getContext(),3,0,225,0);
            ShareData.setColorByIndex(getContext(),4,0,225,225);
            ShareData.setColorByIndex(getContext(),5,0,0,225);
            ShareData.setColorByIndex(getContext(),6,225,0,225);
            ShareData.setColorByIndex(getContext(),7,225,225,225);
        }
        // Each first-row button is painted with its stored slot color.
        colorBtn11.setBackGroundColor(ShareData.getColorByIndex(getContext(),1));
        colorBtn12.setBackGroundColor(ShareData.getColorByIndex(getContext(),2));
        colorBtn13.setBackGroundColor(ShareData.getColorByIndex(getContext(),3));
        colorBtn14.setBackGroundColor(ShareData.getColorByIndex(getContext(),4));
        colorBtn15.setBackGroundColor(ShareData.getColorByIndex(getContext(),5));
        colorBtn16.setBackGroundColor(ShareData.getColorByIndex(getContext(),6));
        colorBtn17.setBackGroundColor(ShareData.getColorByIndex(getContext(),7));



        // Every button gets the same handler, which picks its action from the clicked view's id.
        for (int i = 0; i < colorBtnList.size(); i++) {
            colorBtnList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears every hook first so that only the clicked button shows one.
                    for (int j = 0; j < colorBtnList.size(); j++) {
                        colorBtnList.get(j).setShowHook(false);
                    }
                    switch (view.getId()) {
                        case R.id.button_11:
                            currentSelectBtnIndex = 1;
                            colorBtn11.setShowHook(true);
                            // Slots 1 to 6 restore the picker segment from the stored type (0
                            // picks position 0, 1 picks position 1), then send the slot's stored
                            // color.
                            int cmode = ShareData.getColorTypeByIndex(getContext(),1);//获取灯1颜色模式0 RGB 1热暖冷
                            setPickerByColorType(cmode);
                            sendColorByid1to6(1);
                            break;
                        case R.id.button_12:
                            currentSelectBtnIndex = 2;
                            colorBtn12.setShowHook(true);

                            int cmode2 = ShareData.getColorTypeByIndex(getContext(),2);//获取灯2颜色模式0 RGB 1热暖冷
                            setPickerByColorType(cmode2);
                            sendColorByid1to6(2);
                            break;
                        case R.id.button_13:
                            currentSelectBtnIndex = 3;
                            colorBtn13.setShowHook(true);

                            int cmode3 = ShareData.getColorTypeByIndex(getContext(),3);//获取灯3颜色模式0 RGB 1热暖冷
                            setPickerByColorType(cmode3);
                            sendColorByid1to6(3);
                            break;
                        case R.id.button_14:
                            currentSelectBtnIndex = 4;
                            colorBtn14.setShowHook(true);

                            int cmode4 = ShareData.getColorTypeByIndex(getContext(),4);//获取灯4颜色模式0 RGB 1热暖冷
                            setPickerByColorType(cmode4);
                            sendColorByid1to6(4);
                            break;
                        case R.id.button_15:
                            currentSelectBtnIndex = 5;
                            colorBtn15.setShowHook(true);

                            int cmode5 = ShareData.getColorTypeByIndex(getContext(),5);//获取灯5颜色模式0 RGB 1热暖冷
                            setPickerByColorType(cmode5);
                            sendColorByid1to6(5);
                            break;
                        case R.id.button_16:
                            currentSelectBtnIndex = 6;
                            colorBtn16.setShowHook(true);

                            int cmode6 = ShareData.getColorTypeByIndex(getContext(),6);//获取灯6颜色模式0 RGB 1热暖冷
                            setPickerByColorType(cmode6);
                            sendColorByid1to6(6);
                            break;
                        case R.id.button_17:
                            // Slot 7 sends two colors in a row: first the fixed (0,0,255), then,
                            // after switching to the warm/cold segment, its stored color.
                            currentSelectBtnIndex = 7;
                            changeColorRGB(0,0,255);
                            colorBtn17.setShowHook(true);

                            sbgChangeColor.setPosition(2,true);
                            // Slot 7 is read and sent here too, although the method name mentions
                            // only 1 to 6.
                            sendColorByid1to6(7);
                            break;
                        // Second-row presets leave currentSelectBtnIndex alone, so the next picker
                        // touch still stores into the slot chosen before.
                        case R.id.button_21:
                            changeColorRGB(255,0,0);
                            colorBtn21.setShowHook(true);
                            break;
                        case R.id.button_22:
                            changeColorRGB(255,255,0);
                            colorBtn22.setShowHook(true);
                            break;
                        case R.id.button_23:
                            changeColorRGB(0,255,0);
                            colorBtn23.setShowHook(true);
                            break;
                        case R.id.button_24:
                            changeColorRGB(0,255,255);
                            colorBtn24.setShowHook(true);
                            break;
                        case R.id.button_25:
                            changeColorRGB(0,0,255);
                            colorBtn25.setShowHook(true);
                            break;
                        case R.id.button_26:
                            changeColorRGB(255,0,255);
                            colorBtn26.setShowHook(true);
                            break;
                        case R.id.button_27:
                            changeColorRGB(255,254,255);
                            colorBtn27.setShowHook(true);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Full and wheel modes both send colorArray through changeColor_01; black/white sends a gray
     * built from the blue channel; warm/cold sends nothing here.
     */
    private void writeColorByMode() {
        switch (colorPickerMode) {
            case COLOR_FULL:
                changeColor_01();
                Log.e("", "COLOR_FULL");
                break;
            case COLOR_WHEEL:
                Log.e("", "COLOR_WHEEL");
                changeColor_01();
                break;
            case COLOR_WARM_COLD:
                Log.e("", "COLOR_WARM_COLD");
                break;
            case COLOR_BLACK_WHITE:
                Log.e("", "COLOR_BLACK_WHITE");
                changeColor_03();
                break;

        }
    }

    /**
     * Reads the stored RGB of the slot and sends it as command 0x04. If rgbToHsv gives hue 240.0
     * and saturation 1.0, then h = 240 goes out as 0x00, 0xF0 and s = 1000 as 0x03, 0xE8, followed
     * by two zero bytes.
     */
    private void sendColorByid1to6(int index) {
        int[] rgb = ShareData.getColorByIndex(getContext(), index);
        float[] hsv = RgbToHsv.rgbToHsv(rgb[0], rgb[1], rgb[2]);
        int h=(int)hsv[0];
        int s=(int) (hsv[1]*1000 );

        MyApplication.getInstance().write(new byte[]{(byte)0xBC, 0x04,0x06,(byte) (h/256),(byte)(h%256), (byte)(s/256),(byte)(s%256),0x00,0x00,(byte)0x55});

    }

    /**
     * Builds the same 0x04 frame as sendColorByid1to6, but from the given RGB, and stores nothing.
     */
    private void changeColorRGB(int r, int g, int b) {
        float[] hsv = RgbToHsv.rgbToHsv(r,g,b);
        int h=(int)hsv[0];
        int s=(int) (hsv[1]*1000 );

        MyApplication.getInstance().write(new byte[]{(byte)0xBC, 0x04,0x06,(byte) (h/256),(byte)(h%256), (byte)(s/256),(byte)(s%256),0x00,0x00,(byte)0x55});
    }

    /**
     * Builds the same 0x04 frame from the RGB most recently read in onTouch.
     */
    private void changeColor_01() {
        float[] hsv = RgbToHsv.rgbToHsv(colorArray[0],colorArray[1],colorArray[2]);
        int h=(int)hsv[0];
        int s=(int) (hsv[1]*1000 );

        MyApplication.getInstance().write(new byte[]{(byte)0xBC, 0x04,0x06,(byte) (h/256),(byte)(h%256), (byte)(s/256),(byte)(s%256),0x00,0x00,(byte)0x55});
    }

    /**
     * Maps blue from 0..255 onto 0..100 with integer division, so blue 128 gives 12800/255 = 50,
     * then converts (100-x, x, 255) and sends command 0x12 with two 0xFF bytes before the end
     * marker.
     */
    private void changeColor_02() {
        int x=colorArray[2]*100/255;//0-100
        float[] hsv = RgbToHsv.rgbToHsv(100-x,x,255);
        int h=(int)hsv[0];
        int s=(int) (hsv[1]*1000 );

        MyApplication.getInstance().write(new byte[]{(byte)0xBC, 0x12,0x06,(byte) (h/256),(byte)(h%256), (byte)(s/256),(byte)(s%256),(byte)0xff,(byte)0xff,(byte)0x55});
    }

    /**
     * Uses the same 0..100 scaling of blue to build a gray (x, x, x), then sends it in the 0x04
     * frame.
     */
    private void changeColor_03() {
        int x=colorArray[2]*100/255;//0-100
        Log.e("", x+"");
        float[] hsv = RgbToHsv.rgbToHsv(x,x,x);
        int h = (int)hsv[0];
        // The cast applies to hsv[1] before the multiply, so s is the truncated whole saturation
        // times 1000.
        int s = (int)hsv[1]*1000;
        MyApplication.getInstance().write(new byte[]{(byte)0xBC, 0x04,0x06,(byte) (h/256),(byte)(h%256), (byte)(s/256),(byte)(s%256),0x00,0x00,(byte)0x55});
    }

    /**
     * Paints the current slot's button with colorArray; an index outside 1 to 7 falls back to
     * colorBtn11.
     */
    private void setBackColorByid() {
        ColorBtn mBtn =colorBtn11;
        switch (currentSelectBtnIndex) {
            case 1:
                mBtn = colorBtn11;
                break;
            case 2:
                mBtn = colorBtn12;
                break;
            case 3:
                mBtn = colorBtn13;
                break;
            case 4:
                mBtn = colorBtn14;
                break;
            case 5:
                mBtn = colorBtn15;
                break;
            case 6:
                mBtn = colorBtn16;
                break;
            case 7:
                mBtn = colorBtn17;
                break;
        }
        mBtn.setBackGroundColor(colorArray[0],colorArray[1],colorArray[2]);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        switch (view.getId()) {
            case R.id.colorview_01:
                colorArray = colorView01.getRGBArray();
                break;
            case R.id.colorview_02:
                colorArray = colorView02.getRGBArray();
                break;
            case R.id.colorview_03:
                colorArray = colorView03.getRGBArray();
                break;
            case R.id.colorview_04:
                colorArray = colorView04.getRGBArray();
                break;
        }
        // isTouching is true from DOWN until UP.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            isTouching = false;
            writeColorByMode();
        }else if (event.getAction() ==  MotionEvent.ACTION_MOVE) {
            writeColorByMode();
        }else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isTouching = true;
            writeColorByMode();
        }
        Log.e("", currentSelectBtnIndex + "" + colorArray[0] + "" + colorArray[1] + "" + colorArray[2]);

        switch (view.getId()) {
            case R.id.colorview_01:
                // Marks the slot as type 0, which setPickerByColorType later maps back to segment
                // 0.
                ShareData.setColorTypeByIndex(getContext(),currentSelectBtnIndex,0);
                // Slot 7 is bound to colorView02; a full-color touch while it is selected moves
                // the selection to slot 1 (list index 0), so the store below goes to slot 1.
                if (currentSelectBtnIndex == 7) {
                    for (int i = 0; i < colorBtnList.size();i++) {
                        colorBtnList.get(i).setShowHook(false);
                    }
                    currentSelectBtnIndex = 1;
                    colorBtnList.get(0).setShowHook(true);
                }
                break;
            case R.id.colorview_02:
                // Any colorView02 touch forces slot 7 and moves the hook to list index 6, whatever
                // slot was selected.
                currentSelectBtnIndex = 7;
                for (int i = 0; i < colorBtnList.size();i++) {
                    colorBtnList.get(i).setShowHook(false);
                }
                colorBtnList.get(6).setShowHook(true);
                break;
            case R.id.colorview_03:
                break;
            case R.id.colorview_04:
                // Type 1 maps back to segment 1 in setPickerByColorType; the slot 7 handling below
                // matches colorview_01.
                ShareData.setColorTypeByIndex(getContext(),currentSelectBtnIndex,1);
                if (currentSelectBtnIndex == 7) {
                    for (int i = 0; i < colorBtnList.size();i++) {
                        colorBtnList.get(i).setShowHook(false);
                    }
                    currentSelectBtnIndex = 1;
                    colorBtnList.get(0).setShowHook(true);
                }
                break;
        }
        // Runs after the switch, so it writes to the slot as the switch left it.
        ShareData.setColorByIndex(getContext(), currentSelectBtnIndex,colorArray[0],colorArray[1],colorArray[2]);

        setBackColorByid();

        // Returning false lets the view's own touch handling run, and per Android's rules later
        // MOVE and UP events reach this listener only if that handling claims the gesture.
        return false;
    }

    /**
     * Only types 0 and 1 move the segment; any other stored value leaves the current position and
     * mode unchanged.
     */
    private void setPickerByColorType(int cmode) {
        if (cmode == 0) {
            sbgChangeColor.setPosition(0,true);
        } else if (cmode == 1) {
            sbgChangeColor.setPosition(1,true);
        }
    }

    private void setColorPickerMode() {
        sbgChangeColor.setOnPositionChangedListener(new SegmentedButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int position) {
                // Each position shows exactly one picker view; colorView03 is made invisible in
                // every case handled here.
                switch (position) {
                    case 0:
                        colorPickerMode = ColorPickerMode.COLOR_FULL;
                        colorView01.setVisibility(View.VISIBLE);
                        colorView02.setVisibility(View.INVISIBLE);
                        colorView03.setVisibility(View.INVISIBLE);
                        colorView04.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        colorPickerMode = ColorPickerMode.COLOR_WHEEL;
                        colorView01.setVisibility(View.INVISIBLE);
                        colorView02.setVisibility(View.INVISIBLE);
                        colorView03.setVisibility(View.INVISIBLE);
                        colorView04.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        colorPickerMode = ColorPickerMode.COLOR_WARM_COLD;
                        colorView01.setVisibility(View.INVISIBLE);
                        colorView02.setVisibility(View.VISIBLE);
                        colorView03.setVisibility(View.INVISIBLE);
                        colorView04.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        });

    }

    /**
     * Asks for a point count and sends command 0x03 only for a whole number from 8 to 300
     * inclusive, e.g. 300 goes out as 0x01, 0x2C.
     */
    private void showSetPointDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View mView = View.inflate(getContext(), R.layout.dialog_set_point, null);
        Button bt_yes = mView.findViewById(R.id.bt_yes);
        Button bt_cancel = mView.findViewById(R.id.bt_cancel);
        EditText et_point = mView.findViewById(R.id.et_point);
        builder.setView(mView).create();
        // The shown dialog is kept so the button handlers can close it.
        final AlertDialog dialog = builder.show();
        bt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value;
                try {
                    value = Integer.parseInt(et_point.getText().toString());
                } catch (NumberFormatException e) {
                    // empty or non-numeric input counts as out of range
                    value = -1;
                }
                // A value out of range, including -1 for text that does not parse, leaves the
                // dialog open and shows a toast.
                if(value >= 8 && value <= 300){
                    dialog.dismiss();
                    MyApplication.getInstance().write(new byte[]{ (byte) 0xBC, 0x03,0x02,(byte)(value/256),(byte) (value%256),(byte)0x55 });
                }else{
                    Toast.makeText(getContext(), R.string.input_true_point,Toast.LENGTH_SHORT).show();
                }
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
