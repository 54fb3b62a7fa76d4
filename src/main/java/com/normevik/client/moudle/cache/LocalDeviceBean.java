package com.normevik.client.moudle.cache;

import com.google.gson.Gson;

import java.util.Map;

/**
 * The stored form of LocalDeviceNameCache's map: toString() is the JSON Gson reads back.
 */
public class LocalDeviceBean {
    private Map<String, String> mMap;

    public Map<String, String> getmMap() {
        return mMap;
    }

    public void setmMap(Map<String, String> mMap) {
        this.mMap = mMap;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
