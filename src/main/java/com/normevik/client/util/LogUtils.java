package com.normevik.client.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogUtils {
    private static final String TAG = "LogUtils";

    /**
     * Logs the text through Log, indented when it is a JSON object or array, as it is otherwise.
     */
    public static void json(String json) {
        String text = json;
        try {
            if (json.startsWith("{")) {
                text = new JSONObject(json).toString(2);
            } else if (json.startsWith("[")) {
                text = new JSONArray(json).toString(2);
            }
        } catch (JSONException e) {
            // Not JSON after all: logged unchanged.
        }
        Log.d(TAG, text);
    }
}
