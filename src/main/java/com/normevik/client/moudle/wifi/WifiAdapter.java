/*
 * Adapter that binds each ScanResult to one item_wifi row showing its SSID and sends row taps to a
 * single listener. It reads the caller's list directly on every bind and every click, so the list
 * must change only on the main thread, followed by a notify call.
 */
package com.normevik.client.moudle.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.client.R;

import java.util.List;

/**
 * Rows of the Wi-Fi networks WifiActivity found, one SSID each. The list is the caller's, so the
 * caller changes it and notifies.
 */
public class WifiAdapter extends RecyclerView.Adapter<WifiAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied: getItemCount and binding always use the caller's current
     * contents.
     */
    private List<ScanResult> wifiList;
    /**
     * Null until onItemClickListeners is called.
     */
    private onItemClickListener mListener;

    public WifiAdapter(Context context, List<ScanResult> wifiList) {
        this.context = context;
        this.wifiList = wifiList;
    }

    /**
     * The listener must be set before any row is tapped.
     */
    public void onItemClickListeners(onItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_wifi, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        ScanResult scanResult = wifiList.get(position);
        holder.tv_wifi_name.setText(scanResult.SSID);
        // The position is fixed at bind time. The ScanResult is looked up again when the tap
        // happens, so the listener gets whatever item sits at that index then.
        holder.itemView.setOnClickListener(v -> mListener.onItemClick(v, position, wifiList.get(position)));
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return wifiList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_wifi_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_wifi_name = itemView.findViewById(R.id.tv_wifi_name);
        }
    }
}
