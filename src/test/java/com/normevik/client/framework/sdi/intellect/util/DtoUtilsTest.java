/*
 * A Robolectric test feeds DtoUtils.genDtoByJson server envelopes, as JSON text and once as an
 * already-parsed map, and checks what each one becomes according to its dataType.
 */
package com.normevik.client.framework.sdi.intellect.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.AuthorityResultDto;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.ListDto;
import com.normevik.client.framework.sdi.intellect.api.jackson.JacksonTrans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;

/** DtoUtils turns a server envelope into its DTO (Robolectric: it logs through android.util.Log). */
@RunWith(RobolectricTestRunner.class)
public class DtoUtilsTest {

    @Test
    public void envelopesBecomeTheirDtoByTheSimpleClassName() {
        // Only the simple class name counts: "server.dto.ListDto" and "x.AuthorityResultDto" both
        // resolve to the client classes with those names. The value -5 arrives as an Integer item.
        ListDto list = (ListDto) DtoUtils.genDtoByJson("{\"errorCode\":\"\",\"data\":{\"values\":[{\"dataKey\":\"code\","
                + "\"dataType\":\"java.lang.Integer\",\"value\":-5}]},\"dataType\":\"server.dto.ListDto\"}");
        assertEquals(-5, list.getItem("code"));
        // A data string such as "7" under java.lang.Integer comes back as the number 7, and a
        // plain data string under AuthorityResultDto still yields that DTO.
        assertEquals(7, DtoUtils.genDtoByJson("{\"data\":\"7\",\"dataType\":\"java.lang.Integer\"}"));
        assertTrue(DtoUtils.genDtoByJson("{\"data\":\"no\",\"dataType\":\"x.AuthorityResultDto\"}")
                instanceof AuthorityResultDto);
        // An envelope with no data field gives null.
        assertNull(DtoUtils.genDtoByJson("{\"dataType\":\"server.dto.ListDto\"}"));
        // the same envelope already parsed into a map
        assertEquals(42, DtoUtils.genDtoByJson(JacksonTrans.jToO("{\"dataType\":\"java.lang.Integer\",\"data\":42}", LinkedHashMap.class)));
    }
}
