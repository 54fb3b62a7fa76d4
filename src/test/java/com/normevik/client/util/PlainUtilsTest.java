/*
 * Plain JUnit checks of OutputStringUtil's byte formatting and of ResolveJsonUtils, which reads
 * JSON into a class or a Gson TypeToken, writes objects back to JSON and extracts a nested object
 * by key.
 */
package com.normevik.client.util;

import static org.junit.Assert.assertEquals;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** The string and JSON helpers that need no Android runtime (plain JUnit). */
public class PlainUtilsTest {

    /**
     * Non-final package-private fields that Gson can fill; setJson is expected to write them in
     * this order, name before state.
     */
    static class Row {
        String name;
        int state;
    }

    @Test
    public void outputStringUtilFormatsForPrint() throws Exception {
        assertEquals("OK  >", OutputStringUtil.transferForPrint("OK\r\n>>".getBytes(StandardCharsets.UTF_8)));
        // Each byte prints as two upper-case hex digits followed by a comma inside brackets, so
        // the byte -1 comes out as FF.
        assertEquals("[01,FF,]", OutputStringUtil.toHexString((byte) 1, (byte) -1));
        byte[] twenty = new byte[20];
        for (int i = 0; i < twenty.length; i++) {
            twenty[i] = (byte) i;
        }
        // Twenty bytes are over the printed limit: only the first four and the last four appear,
        // with "..." between them.
        assertEquals("[00,01,02,03,...0F,10,11,12,13]", OutputStringUtil.toHexString(twenty));
    }

    @Test
    public void resolveJsonUtilsReadsAndWrites() throws Exception {
        Row row = ResolveJsonUtils.getJson("{\"name\":\"SD01\",\"state\":1}", Row.class);
        assertEquals("SD01", row.name);
        // A missing state stays at the int default 0 for A, while B's state 2 is read from the
        // JSON.
        List<Row> rows = ResolveJsonUtils.getJson("[{\"name\":\"A\"},{\"name\":\"B\",\"state\":2}]",
                new TypeToken<List<Row>>() { });
        assertEquals(2, rows.get(1).state);
        assertEquals("{\"name\":\"SD01\",\"state\":1}", ResolveJsonUtils.setJson(row));
        assertEquals("{\"name\":\"SD01\"}", ResolveJsonUtils.getDataJson("{\"data\":{\"name\":\"SD01\"}}", "data"));
    }
}
