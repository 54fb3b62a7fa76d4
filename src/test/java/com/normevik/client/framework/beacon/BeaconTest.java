/*
 * Parses a raw advertisement into its length-type-value records and checks both the item list and
 * the text form, then reads fields out of one record with BeaconParser.
 */
package com.normevik.client.framework.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** An advertisement of several records parsed into its items (plain JUnit). */
public class BeaconTest {

    @Test
    public void parsesEveryRecordOfAnAdvertisement() {
        // The trailing zero length ends parsing, so only three items result, and the preParse text
        // stops after the manufacturer record.
        byte[] adv = {0x02, 0x01, 0x06,                         // flags
                0x05, 0x09, 'S', 'D', '0', '1',                 // complete local name
                0x07, (byte) 0xFF, 0x34, 0x12, 0x01, 0x02, 0x03, 0x04,   // manufacturer data
                0x00, 0x00, 0x00};
        Beacon beacon = new Beacon(adv);

        assertEquals(3, beacon.mItems.size());
        assertEquals("preParse: 02010605095344303107FF341201020304\npostParse:\n"
                + "@Len = 02, @Type = 0x01 -> 06 \n"
                + "@Len = 05, @Type = 0x09 -> SD01\n"
                + "@Len = 07, @Type = 0xFF -> 34 12 01 02 03 04 ", beacon.toString());
        BeaconParser maker = new BeaconParser(beacon.mItems.get(2));
        // Reads 0x34, 0x12 low byte first, which gives 0x1234.
        assertEquals(0x1234, maker.readShort());
        maker.setPosition(5);
        assertEquals(4, maker.readByte());
        // The flags byte 0x06 is binary 110, so bit 2 is set.
        assertTrue(maker.getBit(beacon.mItems.get(0).bytes[0], 2));
    }
}
