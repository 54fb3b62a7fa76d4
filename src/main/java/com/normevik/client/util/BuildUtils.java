package com.normevik.client.util;

import android.content.pm.ApplicationInfo;

public class BuildUtils {

    /**
     * True only when the installed app is debuggable.
     */
    public static boolean isBuildDebug() {
        return (Utils.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
