/*
 * RecyclerView adapter for BLE devices that keeps three lists (every added device, those connected
 * when added, and those activated when added) and shows one of them at a time. The shown list is
 * whichever one bleDeviceList points to. showAllList, showConnectedList and showActivityList
 * repoint it and refresh, and addDevice and setList repoint it without a refresh. Each list holds
 * at most one entry per device key, because every add first removes a matching key. Binding reads
 * live connection state from BleManager and a custom name from LocalDeviceNameCache. A row click
 * passes the device to the registered OnDeviceClickListener.
 */
package com.normevik.client.moudle.blesample.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.client.R;
import com.normevik.client.framework.ble.BleManager;
import com.normevik.client.framework.ble.data.BleDevice;
import com.normevik.client.moudle.cache.LocalDeviceNameCache;
import com.normevik.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceOffAdapter extends RecyclerView.Adapter<DeviceOffAdapter.ViewHolder> {

    /**
     * Receives the device of a clicked row; it is only set through setOnDeviceClickListener.
     */
    private OnDeviceClickListener mListener;
    private Context context;
    /**
     * Every device passed to addDevice, one entry per key, with newer entries at the end.
     */
    private List<BleDevice> bleAllList = new ArrayList<>();
    /**
     * Devices that BleManager reported as connected at the moment they were added. Entries leave
     * this list only when the same key is added again or clear runs, so a later disconnect does
     * not change it.
     */
    private List<BleDevice> bleConnectedList = new ArrayList<>();
    /**
     * Devices whose isActivite() was true when added, kept by the same rules as bleConnectedList.
     */
    private List<BleDevice> bleActivityList =new ArrayList<>();
    /**
     * The list the RecyclerView actually reads. It is the same object as one of the lists above,
     * or the one given to setList, so later changes to that list appear on the next refresh.
     */
    private List<BleDevice> bleDeviceList ;

    public DeviceOffAdapter(Context context) {
        this.context=context;
        bleDeviceList=new ArrayList<>();
    }

    /**
     * Replaces any entry with the same key. Adding a device with key K twice leaves a single K
     * entry, the newer one, at the end of bleAllList.
     */
    public void addDevice(BleDevice bleDevice) {
        removeDevice(bleDevice);
        bleAllList.add(bleDevice);
        // Any add switches the display back to the all list, even if a filtered view was shown. No
        // notify happens here, so the caller must refresh the view.
        bleDeviceList=bleAllList;
        if(bleDevice.isActivite()){
            removeActiveDevice(bleDevice);
            bleActivityList.add(bleDevice);
        }
        // Connection state is sampled once here. It is not rechecked when the device later
        // connects or disconnects.
        if(BleManager.getInstance().isConnected(bleDevice)){
            removeConnectedDevice(bleDevice);
            bleConnectedList.add(bleDevice);
        }
    }

    /**
     * Shows the given list until the next addDevice or show call repoints bleDeviceList.
     */
    public void setList(ArrayList arrayList){
        bleDeviceList=arrayList;
    }

    /**
     * Removes only the first entry whose key matches, and only from bleAllList; the connected and
     * activated lists are left as they are.
     */
    public void removeDevice(BleDevice bleDevice) {
        for (int i = 0; i < bleAllList.size(); i++) {
            BleDevice device = bleAllList.get(i);
            if (bleDevice.getKey().equals(device.getKey())) {
                bleAllList.remove(i);
                return;
            }
        }
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_device, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // position indexes the currently shown list. A null entry returns early and leaves the
        // holder's views as they were.
        BleDevice bleDevice = bleDeviceList.get(position);
        if (bleDevice == null)
            return;
        // Read live on every bind, so a row in the connected view can still show as not connected.
        boolean isConnect = BleManager.getInstance().isConnected(bleDevice);
        // The device name is used as the cache key, and the cached custom name wins when it is not
        // null.
        String localDeviceName = LocalDeviceNameCache.getLocalDeviceName(bleDevice.getName());
        if(StringUtils.isNotNull(localDeviceName)){
            holder.tv_ble_name.setText(localDeviceName);
        }else {
            holder.tv_ble_name.setText(bleDevice.getName());
        }
       // The string concatenation turns a null name into the text "null" instead of passing null
       // to setText.
       holder.tv_ble_sn.setText(""+bleDevice.getName());
        if (isConnect) {
            holder.tv_connect.setText(context.getString(R.string.connected));
            holder.tv_ble_open.setText(context.getString(R.string.checkout));
            holder.img_ble.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_ble_connect));
            holder.view_connect_state.setBackground(context.getResources().getDrawable(R.drawable.round_connect));
        }else {
            holder.tv_connect.setText(context.getString(R.string.unconnect));
            holder.tv_ble_open.setText(context.getString(R.string.toconnect));
            holder.img_ble.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_ble_unconnect));
            holder.view_connect_state.setBackground(context.getResources().getDrawable(R.drawable.round_disconnect));
        }
        if(bleDevice.isActivite()){
            holder.tv_active.setText(context.getString(R.string.activied));
            holder.view_active.setBackground(context.getResources().getDrawable(R.drawable.round_connect));
        }else {
            holder.tv_active.setText(context.getString(R.string.unactivite));
            holder.view_active.setBackground(context.getResources().getDrawable(R.drawable.round_disconnect));
        }

        // A click opens the device this row was bound to. mListener must be set before any row is
        // clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onConnect(bleDevice);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bleDeviceList.size();
    }

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        mListener = listener;
    }

    public interface OnDeviceClickListener {
        void onConnect(BleDevice bleDevice);
    }

    /**
     * Empties all three lists and the shown list, which is one of them or the list from setList.
     * It does not notify the view.
     */
    public void clear(){
        bleAllList.clear();
        bleConnectedList.clear();
        bleDeviceList.clear();
        bleActivityList.clear();
    }

    public void showAllList(){
        bleDeviceList=bleAllList;
        notifyDataSetChanged();
    }

    public void showConnectedList(){
        bleDeviceList=bleConnectedList;
        notifyDataSetChanged();
    }

    public void showActivityList(){
        bleDeviceList=bleActivityList;
        notifyDataSetChanged();
    }

    /**
     * Adds or replaces one connected entry by key, without touching bleAllList or the shown list.
     */
    public void addConnectedDevices(BleDevice device){
        removeConnectedDevice(device);
        bleConnectedList.add(device);
    }

    private void removeConnectedDevice(BleDevice bleDevice) {
        for (int i = 0; i < bleConnectedList.size(); i++) {
            BleDevice device = bleConnectedList.get(i);
            if (bleDevice.getKey().equals(device.getKey())) {
                bleConnectedList.remove(i);
                return;
            }
        }
    }

    private void removeActiveDevice(BleDevice bleDevice) {
        for (int i = 0; i < bleActivityList.size(); i++) {
            BleDevice device = bleActivityList.get(i);
            if (bleDevice.getKey().equals(device.getKey())) {
                bleActivityList.remove(i);
                return;
            }
        }
    }

    /**
     * Caches the row's child views once per holder. Its own onClick is empty and never registered;
     * row clicks use the listener set in onBindViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView tv_ble_name;
        final TextView tv_ble_open;
        final TextView tv_connect;
        final TextView tv_ble_sn;
        final ImageView img_ble;
        final TextView tv_active;
        final View view_active;
        final View view_connect_state;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_ble = itemView.findViewById(R.id.img_ble);
            tv_ble_sn = itemView.findViewById(R.id.tv_ble_sn);
            tv_active=itemView.findViewById(R.id.tv_active);
            tv_ble_name = itemView.findViewById(R.id.tv_ble_name);
            tv_ble_open = itemView.findViewById(R.id.tv_ble_open);
            view_active = itemView.findViewById(R.id.view_active);
            view_connect_state=itemView.findViewById(R.id.view_connect_state);
            tv_connect = itemView.findViewById(R.id.tv_connect);
        }

        @Override
        public void onClick(View v) {

        }

        /**
         * Collapses the row to zero width and height with GONE, or restores full width and
         * wrap-content height. itemView must already have RecyclerView.LayoutParams for the cast
         * to work.
         */
        public void setVisibility(boolean visibility) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (visibility) {
                param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                param.width = RecyclerView.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            itemView.setLayoutParams(param);
        }
    }
}
