package com.normevik.client.framework;

import java.util.UUID;

/**
 * The display's GATT service and characteristics. UUID_CHAR_READ_NOTIFY carries both the status
 * notifications and the commands written to the display.
 */
public class Constants {
    public static final UUID UUID_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_CHAR_READ_NOTIFY = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_CHAR_READ = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
}
