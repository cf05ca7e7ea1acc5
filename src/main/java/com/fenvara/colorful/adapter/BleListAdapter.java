/*
 * Shows BleListItem rows in a RecyclerView with name, MAC, RSSI and a connect button whose label
 * and background follow the item's status. The list is the caller's own instance, refreshed from
 * outside with notifyDataSetChanged. A tap looks the item up in MyApplication.bleDeviceHashMap to
 * get its BleDevice. It then either disconnects the device and adds it to disReConnectBles, or
 * connects it and drops every entry with its MAC from that collection.
 */
package com.fenvara.colorful.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.data.BleDevice;
import com.fenvara.colorful.R;
import com.fenvara.colorful.application.MyApplication;
import com.fenvara.colorful.entity.BleListItem;

import java.util.Iterator;
import java.util.List;

public class BleListAdapter extends RecyclerView.Adapter<BleListAdapter.ItemHolder> {

    private List<BleListItem> mItems;

    public BleListAdapter(List<BleListItem> mItems) {
        this.mItems = mItems;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(final ItemHolder itemHolder, final int position) {

        final BleListItem mItem = mItems.get(position);
        itemHolder.name.setText(mItem.getName());
        itemHolder.mac.setText(mItem.getMac());
        itemHolder.rssi.setText(Integer.toString(mItem.getRssi()));
        // Status 0 shows the connected label, 1 the disconnected label, and 2 the connecting label
        // with the connected style; any other value leaves the button as the recycled view last
        // had it.
        switch (mItem.getBleStatus()){
            case 0:
                itemHolder.con.setText(itemHolder.con.getContext().getResources().getString(R.string.ble_connected));
                itemHolder.con.setBackgroundResource(R.drawable.style_btn_connected);
                break;
            case 1:
                itemHolder.con.setText(itemHolder.con.getContext().getResources().getString(R.string.ble_disconnected));
                itemHolder.con.setBackgroundResource(R.drawable.style_btn_disconnect);
                break;
            case 2:
                itemHolder.con.setText(itemHolder.con.getContext().getResources().getString(R.string.ble_connecting));
                itemHolder.con.setBackgroundResource(R.drawable.style_btn_connected);
                break;
        }
        itemHolder.con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status is read at click time, not bind time; an item in status 2 ignores
                // taps.
                switch (mItem.getBleStatus()){
                    case 0:
                        BleDevice bleDevice = MyApplication.getInstance().bleDeviceHashMap.get(mItems.get(position));
                        MyApplication.getInstance().bleManager.disconnect(bleDevice);
                        MyApplication.getInstance().disReConnectBles.add(bleDevice);
                        break;
                    case 1:
                        bleDevice = MyApplication.getInstance().bleDeviceHashMap.get(mItems.get(position));
                        MyApplication.getInstance().connect(bleDevice);
                        removeByIterator(bleDevice);
                        break;
                }
            }
        });
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_ble_item,
                viewGroup,
                false));
    }

    class ItemHolder extends RecyclerView.ViewHolder{

        Button con;
        TextView name, mac, rssi;

        ItemHolder(View view){

            super(view);
            con = view.findViewById(R.id.con);
            name = view.findViewById(R.id.name);
            mac = view.findViewById(R.id.mac);
            rssi = view.findViewById(R.id.rssi);
        }
    }

    /**
     * Matches by MAC string rather than object identity and removes through the iterator, so the
     * collection is not changed behind the running loop; every matching entry is removed,
     * duplicates included.
     */
    public void removeByIterator(BleDevice bleDevice) {
        Iterator<BleDevice> sListIterator =  MyApplication.getInstance().disReConnectBles.iterator();
        while (sListIterator.hasNext()) {
            BleDevice device = sListIterator.next();
            if (device.getMac().equals(bleDevice.getMac())) {
                sListIterator.remove();
            }
        }
    }
}
