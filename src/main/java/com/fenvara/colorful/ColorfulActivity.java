/*
 * Hosts the main screen: a bottom navigation bar that switches destinations under a nav host, a
 * right drawer of settings, and a Bluetooth button that opens the left drawer and restarts
 * scanning. Scanning, connections and writes all go through the MyApplication singleton. The
 * activity subscribes to EventBus MessageEvents on the main thread. It rebuilds the device list
 * from the keys of bleDeviceHashMap and copies device-reported values into MyApplication fields.
 * Two settings dialogs turn user input into byte packets passed to MyApplication.write. onDestroy
 * unsubscribes before disconnecting every device and destroying the manager.
 */
package com.fenvara.colorful;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.itheima.wheelpicker.WheelPicker;
import com.fenvara.blelib.activity.BleLibPermissionBtActivity;
import com.fenvara.colorful.adapter.BleListAdapter;
import com.fenvara.colorful.application.MyApplication;
import com.fenvara.colorful.entity.BleListItem;
import com.fenvara.colorful.eventbus.MessageEvent;
import com.fenvara.colorful.utils.ShareData;
import com.fenvara.colorful.utils.TimerUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ColorfulActivity extends BleLibPermissionBtActivity implements View.OnClickListener{

    private DrawerLayout drawerLayout;
    private LinearLayout llSetLine, llSetPoint, llAbout;
    private NavController navController;
    private BottomNavigationView navView;
    private RecyclerView recyclerView;
    private ImageButton ibBlueTooth, ibSet;
    private TextView tvTopbar, tvBleNum;


    /**
     * Shared by reference with bleAdapter, whose constructor keeps this same instance;
     * onMessageEvent clears and refills it in place, so notifyDataSetChanged is enough for the
     * adapter to show the new rows.
     */
    private List<BleListItem> bleList = new ArrayList<BleListItem>();
    private BleListAdapter bleAdapter;


    /**
     * Restarts scanning each time the screen returns to the foreground and shows the current
     * connected-device count, e.g. "2" with two links open; tvBleNum is otherwise only set on
     * connect and disconnect events, so it relies on initView having run in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().startScan(true);
        Log.d("getAllConnectedDevice", "="+MyApplication.getInstance().bleManager.getAllConnectedDevice().size());
        tvBleNum.setText(Integer.toString(MyApplication.getInstance().bleManager.getAllConnectedDevice().size()));

    }
    /**
     * Tears down in order: stop scanning, unsubscribe so no further MessageEvent reaches views
     * being destroyed, disconnect every device, then destroy the BLE manager once nothing is
     * connected through it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().stopScan();
        EventBus.getDefault().unregister(this);
        MyApplication.getInstance().bleManager.disconnectAllDevice();
        MyApplication.getInstance().bleManager.destroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_colorful);
        ShareData.setDefaultActivity(this, 2);
        initView();
        MyApplication.getInstance().startScan(true);

        // EventBus throws if the same subscriber is registered twice, so registration is guarded;
        // the matching unregister is in onDestroy.
        if(!EventBus.getDefault().isRegistered(this)){

            EventBus.getDefault().register(this);
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied whenever the window regains focus, such as after one of the settings dialogs
        // closes, so the screen goes back to full screen.
        if (hasFocus) {
            /********************
             *      实现全屏部分
             * ****************
             * SYSTEM_UI_FLAG_HIDE_NAVIGATION设置隐藏底部导航栏
             * SYSTEM_UI_FLAG_IMMERSIVE_STICKY 全屏体验优化，让状态栏保持一直隐藏,导航栏如果隐藏所有操作都会重新显示
             * SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN 布局不会因为系统bar隐藏式改变
             * */
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

    }

    /**
     * Delivered on the main thread, so it may touch views directly. Connection changes update the
     * count label and then fall through into the list rebuild; scan and connecting events only
     * rebuild the list. A notify event is dispatched on its byte at index 1 and reads its value
     * from index 3, so the payload must be at least four bytes long or the array access throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent){

        switch (messageEvent.getEventType()){
            case BT_CONNECTED:
            case BT_DISCONNECTED:
                tvBleNum.setText(Integer.toString(MyApplication.getInstance().bleManager.getAllConnectedDevice().size()));
                Log.d("getAllConnectedDevice", "="+MyApplication.getInstance().bleManager.getAllConnectedDevice().size());
                // 连接数变化后同样刷新设备列表
            case BT_START_SCAN:
            case BT_UPDATE_SCAN:
            case BT_CONNECTING:
                // Rebuilds from scratch rather than merging, so the rows always match the current
                // key set of bleDeviceHashMap, in that set's iteration order, and devices dropped
                // from the map disappear.
                bleList.clear();
                for (BleListItem item :MyApplication.getInstance().bleDeviceHashMap.keySet()) {
                    bleList.add(item);
                }
                bleAdapter.notifyDataSetChanged();
                Log.d("设备列表","刷新设备");
                break;
            case BT_NOTIFY_MESSAGE:
                // The value decoded by TimerUtils.bytesToInt2 from index 3 is what gets stored in
                // mingDu.
                if (messageEvent.getBytesInfo()[1]== 0x05){
                    Log.d("设备通知消息", "亮度"+TimerUtils.bytesToInt2(messageEvent.getBytesInfo(),3));
                    MyApplication.getInstance().mingDu = TimerUtils.bytesToInt2(messageEvent.getBytesInfo(),3);
                }
                // Codes 0x08 and 0x10 each take the single byte at index 3; Java bytes are signed,
                // so a raw 0xC8 arrives as -56.
                if (messageEvent.getBytesInfo()[1]== 0x08){
                    Log.d("设备通知消息", "速度"+messageEvent.getBytesInfo()[3]);
                    MyApplication.getInstance().speed = messageEvent.getBytesInfo()[3];
                }
                if (messageEvent.getBytesInfo()[1]== 0x10){
                    Log.d("设备通知消息", "灵敏度"+messageEvent.getBytesInfo()[3]);
                    MyApplication.getInstance().micSeekbarValue = messageEvent.getBytesInfo()[3];
                }

            default:
                break;


        }
    }

    /**
     * Binds views and listeners; it must finish before onResume or any MessageEvent touches
     * tvBleNum or bleAdapter, which onCreate ensures by calling it before registering.
     */
    private void initView() {
        // The guard exists because setStatusBarColor is only available from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //for Android >= 5.0
            //浅色状态栏，布局保持稳定
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //设置为透明
            getWindow().setStatusBarColor(0);
        }
        drawerLayout = findViewById(R.id.drawer);
        llSetLine = findViewById(R.id.ll_set_line);
        llSetPoint = findViewById(R.id.ll_set_point);
        llAbout = findViewById(R.id.ll_about);
        navView = findViewById(R.id.nav_view);
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        recyclerView = findViewById(R.id.blelist_recycle);
        ibBlueTooth = findViewById(R.id.ib_bluetooth);
        ibSet = findViewById(R.id.ib_set);
        tvTopbar = findViewById(R.id.tv_topbar);
        tvBleNum = findViewById(R.id.tv_ble_num);

        llSetLine.setOnClickListener(this);
        llSetPoint.setOnClickListener(this);
        llAbout.setOnClickListener(this);
        ibBlueTooth.setOnClickListener(this);
        ibSet.setOnClickListener(this);
        // Reselecting the current tab and selecting a new one do the same work: navigate to the
        // item's destination, reset the Bluetooth button image and retitle the top bar from the
        // item id.
        navView.setOnNavigationItemReselectedListener(new BottomNavigationView.OnNavigationItemReselectedListener() {

            @Override
            public void onNavigationItemReselected(@NonNull MenuItem item) {
                NavigationUI.onNavDestinationSelected(item, navController);
                ibBlueTooth.setBackground(getResources().getDrawable(R.mipmap.ic_ble));
                changeTopbar(item.getItemId());
            }
        });
        // Returning true lets the bar mark the tapped item as selected.
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                NavigationUI.onNavDestinationSelected(item, navController);
                ibBlueTooth.setBackground(getResources().getDrawable(R.mipmap.ic_ble));
                changeTopbar(item.getItemId());

                return true;
            }
        });
        /*链接列表适配器*/
        bleAdapter = new BleListAdapter(bleList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(bleAdapter);

    }

    /**
     * Maps a bottom-bar item id to its title string; any other id leaves the current title
     * unchanged.
     */
    private void changeTopbar(int id) {
        switch (id){
            case R.id.color:
                tvTopbar.setText(getResources().getString(R.string.title_color));
                break;
            case R.id.music:
                tvTopbar.setText(getResources().getString(R.string.title_music));
                break;

            case R.id.mic:
                tvTopbar.setText(getResources().getString(R.string.title_mic));
                break;
            case R.id.timer:
                tvTopbar.setText(getResources().getString(R.string.title_timer));
                break;
            case R.id.mode:
                tvTopbar.setText(getResources().getString(R.string.title_mode));
                break;

        }
    }

    /**
     * Offers the six orderings of R, G and B in a wheel. Confirming sends a five-byte packet whose
     * fourth byte is the wheel position plus one, so RGB sends 1 and GRB (position 2) sends 3,
     * keeping that value in 1..6.
     */
    private void showSetLineDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View customView = View.inflate(this, R.layout.dialog_set_line, null);
        Button buttonYes = customView.findViewById(R.id.bt_yes);
        Button buttonCancel = customView.findViewById(R.id.bt_cancel);
        WheelPicker wpLine = customView.findViewById(R.id.wp_line);
        List<String> data = new ArrayList<>();
        data.add("RGB");
        data.add("RBG");
        data.add("GRB");
        data.add("GBR");
        data.add("BRG");
        data.add("BGR");
        wpLine.setData(data);
        builder.setView(customView).create();
        // The dialog returned by show() is kept so both button listeners can dismiss it.
        final AlertDialog dialog = builder.show();
        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 设置线序
                byte[] temp = new byte[]{(byte)0xbc,(byte)0x02,(byte)0x01,(byte)(wpLine.getCurrentItemPosition()+1),(byte)0x55};
                MyApplication.getInstance().write(temp);
                dialog.dismiss();
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reads a light point count; the dialog stays open and shows a toast until the value is within
     * 8..300.
     */
    private void showSetPointDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View customView = View.inflate(this, R.layout.dialog_set_point, null);
        Button buttonYes = customView.findViewById(R.id.bt_yes);
        Button buttonCancel = customView.findViewById(R.id.bt_cancel);
        final EditText etPoint = customView.findViewById(R.id.et_point);



        builder.setView(customView).create();
        final AlertDialog dialog = builder.show();
        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text also throws NumberFormatException, so it ends up as 0 and fails the
                // range check like any out-of-range number.
                int point = 0;

                    try {
                        point = Integer.parseInt(etPoint.getText().toString());
                    } catch (NumberFormatException e) {
                        // 非数字输入按无效灯点数处理
                        point = 0;
                    }
                    if (point<8||point>300){
                        Toast.makeText(getApplicationContext(), R.string.input_true_point,Toast.LENGTH_SHORT).show();
                    }else {
                        dialog.dismiss();
                        // 设置灯点数
                        byte[] temp = new byte[]{(byte)0xbc,(byte)0x03,(byte)0x02,(byte)(point/256),(byte)(point%256),(byte)0x55};
                        // The count is sent high byte first: 300 gives 300/256 = 1, then 300%256 =
                        // 44 (0x2C); the minimum 8 gives 0 and 8, and the 300 limit keeps the high
                        // byte at most 1.
                        MyApplication.getInstance().write(temp);
                    }


            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The settings button opens the right drawer, and each settings row closes it before acting.
     * The Bluetooth button opens the left drawer and stops, then starts, scanning, so a fresh scan
     * begins on each press.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ib_set:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.ll_set_line:
                drawerLayout.closeDrawer(Gravity.RIGHT);
                showSetLineDialog();
                break;
            case R.id.ll_set_point:
                drawerLayout.closeDrawer(Gravity.RIGHT);
                showSetPointDialog();
                break;
            case R.id.ll_about:
                drawerLayout.closeDrawer(Gravity.RIGHT);
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.ib_bluetooth:
                drawerLayout.openDrawer(Gravity.LEFT);
                MyApplication.getInstance().stopScan();
                MyApplication.getInstance().startScan(true);
            default:
                break;
        }
    }

    @Override
    protected boolean isEnableWorkBleLibBluetoothActivity() {
        return true;
    }
}
