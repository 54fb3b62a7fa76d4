package com.normevik.client.moudle.cache;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.normevik.client.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * User-chosen device names keyed by serial number. They are loaded once from preferences when the
 * class loads, and the whole map is written back on every change.
 */
public class LocalDeviceNameCache {

    /**
     * Null when nothing has been stored yet. setLocalDeviceName creates the map on first use.
     */
    private static Map<String, String> localDeviceNameMap = getLocalDeviceNameMap();

    /**
     * 加载历史设备名称
     */
    public static String getLocalDeviceName(String sn) {
        if (localDeviceNameMap != null
                && localDeviceNameMap.size() > 0
                && localDeviceNameMap.containsKey(sn)) {

            return localDeviceNameMap.get(sn);
        }
        return null;
    }


    /**
     * 设置默认设备的用户自定义名称
     */
    public static void setLocalDeviceName(String sn, String name) {
        if (localDeviceNameMap == null) {
            localDeviceNameMap = new HashMap<>();
        }
        localDeviceNameMap.put(sn, name);
        saveLocalDeviceNameMap(localDeviceNameMap);
    }


    /**
     * 中sp中获取历史设备名称
     */
    private static Map<String, String> getLocalDeviceNameMap() {
        Map<String, String> mMap = null;
        String mapStr = PreferenceUtils.getString("localDeviceNameMap", null);
        if (!TextUtils.isEmpty(mapStr)) {
            LocalDeviceBean localDeviceBean = new Gson().fromJson(mapStr, LocalDeviceBean.class);
            Log.e("Ac", "getMap = " + localDeviceBean.toString());
            mMap = localDeviceBean.getmMap();
        }
        return mMap;
    }

    /**
     * 保存历史设备名称
     */
    private static void saveLocalDeviceNameMap(Map<String, String> mMap) {
        LocalDeviceBean localDeviceBean = new LocalDeviceBean();
        localDeviceBean.setmMap(mMap);
        // The saved text is LocalDeviceBean.toString(), which the loader parses with Gson. The two
        // formats must stay in step.
        PreferenceUtils.put("localDeviceNameMap", localDeviceBean.toString());
        Log.e("Ac", "saveMap = " + localDeviceBean.toString());
    }

    /**
     * 清空历史设备名称信息
     */
    public static void clear() {
        if (localDeviceNameMap != null)
            localDeviceNameMap.clear();
        // Also drops the stored string, so the next load starts from a null map.
        PreferenceUtils.put("localDeviceNameMap", "");
    }
}
