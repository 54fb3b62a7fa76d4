package com.normevik.client.util;

import java.util.Arrays;

/**
 * Byte array helpers for the beacon parser.
 */
public class ByteUtils {

    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    /**
     * A copy without the trailing zero bytes.
     */
    public static byte[] trimLast(byte[] bytes) {
        int end = bytes.length;
        while (end > 0 && bytes[end - 1] == 0) {
            end--;
        }
        return Arrays.copyOf(bytes, end);
    }

    /**
     * Two upper-case hex digits per byte, e.g. "0AFF"; "" for null.
     */
    public static String byteToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02X", b & 0xFF));
            }
        }
        return sb.toString();
    }

    /**
     * The bytes from start to end, both included; end is clipped to the array, and end before
     * start gives an empty array.
     */
    public static byte[] getBytes(byte[] bytes, int start, int end) {
        end = Math.min(end, bytes.length - 1);
        if (end < start) {
            return new byte[0];
        }
        return Arrays.copyOfRange(bytes, start, end + 1);
    }
}
