/*
 * Wraps a raw beacon byte array: it trims the array with ByteUtils.trimLast and splits it into
 * length-type records through BeaconParser. For input that ByteUtils.isEmpty rejects, mBytes stays
 * null and mItems stays empty.
 */
package com.normevik.client.framework.beacon;

import com.normevik.client.util.ByteUtils;

import java.util.LinkedList;
import java.util.List;

public class Beacon {

    public List<BeaconItem> mItems = new LinkedList<>();
    public byte[] mBytes;

    public Beacon(byte[] bytes) {
        if (!ByteUtils.isEmpty(bytes)) {
            mBytes = ByteUtils.trimLast(bytes);
            mItems.addAll(BeaconParser.parseBeacon(mBytes));
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("preParse: %s\npostParse:\n", ByteUtils.byteToString(mBytes)));
        for (int i = 0; i < mItems.size(); i++) {
            builder.append(mItems.get(i).toString());
            // The newline goes only between items, so the text has no trailing line break; with no
            // items it ends right after "postParse:".
            if (i != mItems.size() - 1) {
                builder.append("\n");
            }
        }
        return builder.toString();
    }
}
