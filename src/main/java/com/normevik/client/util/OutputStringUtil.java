/*
 * Formats text and bytes for log output. transferForPrint turns line breaks into spaces and drops
 * one trailing '>'. toHexString renders bytes as two-digit upper-case hex and shortens long
 * arrays. Both return null for null input.
 */
package com.normevik.client.util;

import android.text.TextUtils;

public final class OutputStringUtil {

    /**
     * change \r and \n to space, and remove tail ">"
     *
     * @param bytes
     * @return
     */
    public static String transferForPrint(byte... bytes) {
        if (null == bytes) {
            return null;
        }
        // Decodes the bytes with the platform default charset before cleaning the text.
        return transferForPrint(new String(bytes));
    }

    /**
     * change \r and \n to space, and remove tail ">"
     *
     * @param string
     * @return
     */
    public static String transferForPrint(String string) {
        if (TextUtils.isEmpty(string)) {
            // Null and empty input are returned unchanged.
            return string;
        }
        String result = string.replace('\r', ' ').replace('\n', ' ');
        // Only one trailing '>' is removed: "a>>" becomes "a>".
        if (result.endsWith(">")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * hex string
     *
     * @param b
     * @return
     */
    private static String toHexStr(byte b) {
        // Masking with 0xFF maps negative bytes into 0..255, so -1 gives FF. A single digit gets a
        // leading zero: 0x0A gives 0A.
        String string = Integer.toHexString(0x00FF & b);
        if (string.length() == 1) {
            string = "0" + string;
        }
        return string.toUpperCase();
    }

    /**
     * "[AB,32,65,00,...12,23,34,FF,00]
     *
     * @param bytes
     * @return
     */
    public static String toHexString(byte... bytes) {
        if (null == bytes) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        // Arrays under 20 bytes are printed whole, with a comma after each value, so the result
        // reads [01,02,]. An empty array gives [].
        if (bytes.length < 20) {
            builder.append("[");
            for (int i = 0; i < bytes.length; i++) {
                builder.append(toHexStr(bytes[i])).append(",");
            }
            builder.append("]");
        } else {
            builder.append("[");
            // Longer arrays show the first four and last five bytes around "...". For 20 bytes,
            // that is indexes 0 to 3 and 15 to 19.
            for (int i = 0; i < 4; i++) {
                builder.append(toHexStr(bytes[i])).append(",");
            }
            builder.append("...");
            for (int i = bytes.length - 5; i < bytes.length; i++) {
                builder.append(toHexStr(bytes[i])).append(",");
            }
            // Removes the comma after the last byte, in the shortened form only.
            builder.setLength(builder.length() - 1);
            builder.append("]");
        }

        return builder.toString();
    }

}
