/*
 * Splits a payload into length-type-data records through the static parseBeacon, which repeatedly
 * calls parse and advances past each record. An instance instead reads unsigned little-endian
 * fields from one record's bytes through a ByteBuffer cursor that each read advances.
 */
package com.normevik.client.framework.beacon;

import com.normevik.client.util.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class BeaconParser {

    private byte[] bytes;
    private ByteBuffer mByteBuffer;

    public BeaconParser(BeaconItem item) {
        this(item.bytes);
    }

    public BeaconParser(byte[] bytes) {
        this.bytes = bytes;
        // Little-endian order means the bytes 34 12 read as the short 0x1234.
        mByteBuffer = ByteBuffer.wrap(this.bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    public void setPosition(int pos) {
        mByteBuffer.position(pos);
    }

    public int readByte() {
        return mByteBuffer.get() & 0xFF;
    }

    public int readShort() {
        // The mask turns 0xFFFF into 65535 instead of -1; like readByte, this throws when too few
        // bytes remain.
        return mByteBuffer.getShort() & 0xFFFF;
    }

    public static List<BeaconItem> parseBeacon(byte[] payloads) {
        List<BeaconItem> items = new ArrayList<BeaconItem>();
        for (int offset = 0; offset < payloads.length; ) {
            BeaconItem item = parse(payloads, offset);
            // Parsing stops at the first record parse rejects, and any bytes after it are ignored.
            if (item == null) {
                break;
            }
            // The length byte does not count itself, hence the +1. For 02 01 06 03 ..., the first
            // record has length 2, type 01 and data {06}, and the next one starts at offset 3.
            offset += (item.len + 1);
            items.add(item);
        }
        return items;
    }

    // each record: [length][type][data...], length counts the type byte and the data
    private static BeaconItem parse(byte[] payloads, int offset) {
        if (payloads.length - offset < 2) {
            return null;
        }
        byte length = payloads[offset];
        // The length is a signed byte, so any value from 0x80 to 0xFF is negative here and ends
        // parsing just as 0 does.
        if (0 >= length) {
            return null;
        }
        int adType = payloads[offset + 1];
        int dataIdx = offset + 2;
        if (dataIdx >= payloads.length) {
            return null;
        }
        BeaconItem item = new BeaconItem();
        // This is the index of the last data byte, because the data holds length - 1 bytes. For
        // length 3 at offset 0, the data spans indexes 2 to 3.
        int end = dataIdx + length - 2;
        if (end >= payloads.length) {
            // A truncated record is cut at the payload's last byte; parseBeacon still advances by
            // len + 1, which passes the end and stops the loop.
            end = payloads.length - 1;
        }
        item.type = adType & 0xFF;
        item.len = length;
        item.bytes = ByteUtils.getBytes(payloads, dataIdx, end);
        return item;
    }

    /**
     * Tests one bit counted from the lowest: getBit(0x05, 2) is true, getBit(0x05, 1) is false.
     */
    public boolean getBit(int value, int pos) {
        return (value & (1 << pos)) != 0;
    }
}
