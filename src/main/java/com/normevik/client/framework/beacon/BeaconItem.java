/*
 * Holds one parsed record: its length byte, its type and its data bytes. toString prints the
 * length and type in hex, then the data either as characters or as hex pairs.
 */
package com.normevik.client.framework.beacon;

import com.normevik.client.util.ByteUtils;

public class BeaconItem {

    public int len;
    public int type;
    public byte[] bytes;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("@Len = %02X, @Type = 0x%02X", len, type));
        String typeForm;
        // types 0x08 and 0x09 hold text, everything else is shown as hex
        if (type == 0x08 || type == 0x09) {
            typeForm = "%c";
        } else {
            typeForm = "%02X ";
        }
        sb.append(" -> ");
        StringBuilder sbt = new StringBuilder();
        try {
            for (byte b : bytes) {
                // Masking gives 0..255, so a byte of -1 prints as "FF" rather than "FFFFFFFF";
                // with %c the same value is taken as a character code.
                sbt.append(String.format(typeForm, b & 0xFF));
            }
            sb.append(sbt.toString());
        } catch (Exception e) {
            sb.append(ByteUtils.byteToString(bytes));
        }
        return sb.toString();
    }
}
