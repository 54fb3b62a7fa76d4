/*
 * Holds the external-storage folder path, ending in a slash, for downloaded files.
 */
package com.normevik.client.framework.http.config;

import android.os.Environment;

public class  LocalFileConfig {
    public static final String LOCAL_PATH = Environment.getExternalStorageDirectory() + "/" + "storedisplay" + "/";
}
