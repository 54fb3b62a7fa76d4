/*
 * Plain JUnit tests round-trip DTOs through the JSON layer. Most tests build a DTO, turn its
 * genJsonObj or toJosonObj output into text with JacksonTrans.oToJ, parse that text back into a
 * LinkedHashMap, load it into a fresh DTO and compare the fields. The nested Tally, Spot and Visit
 * classes are the test's own shapes, covering primitive, enum, plain-object and nested-DTO
 * properties. One test instead wraps a payload in a ReqResponse envelope and reads it back through
 * DtoUtil by the envelope's short class name, then checks ScanningDto's class-name lookup and
 * JacksonTrans.strFilter.
 */
package com.normevik.client.framework.sdi.intellect.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.BeanDto;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.ListDto;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.ReqResponse;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.ShopDevInfoDto;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.StandDto;
import com.normevik.client.framework.sdi.intellect.api.dto.dtostruc.RecUpdEnumType;
import com.normevik.client.framework.sdi.intellect.api.dto.vo.CommReqResponse;
import com.normevik.client.framework.sdi.intellect.api.dto.vo.ConnectCommMsg;
import com.normevik.client.framework.sdi.intellect.api.jackson.JacksonTrans;

import org.junit.Test;

import java.util.Date;
import java.util.LinkedHashMap;

/** The DTO JSON machinery on DTOs of the test's own (plain JUnit: no Android class involved). */
public class DtoJsonTest {

    @Test
    public void listDtoWithANestedBeanDtoGoesToJsonAndBack() {
        ShopDevInfoDto screen = new ShopDevInfoDto();
        screen.setMacaddress("SD-NS-0101");
        screen.setDmname("Front window");
        screen.setState(0);
        Date since = new Date(1700000000000L);
        // Each addItem keeps its key, the value's class name as dataType, and the value, in the
        // order the items are added; the prefix check below shows this for the first item.
        ListDto list = new ListDto();
        list.addItem("userid", "demo");
        list.addItem("apptype", 1);
        list.addItem("since", since);
        list.addItem("screen", screen);

        String json = JacksonTrans.oToJ(list.genJsonObj());
        // The text has unquoted keys, and the first entry is userid with dataType
        // java.lang.String; the assertion message prints the whole JSON when the prefix does not
        // match.
        assertTrue(json, json.startsWith("{values:[{dataKey:\"userid\",dataType:\"java.lang.String\",value:\"demo\"}"));
        ListDto back = new ListDto();
        // A LinkedHashMap keeps the parsed keys in text order, which getItem(0) relies on when it
        // reads by position.
        back.loadFromJsonObj(JacksonTrans.jToO(json, LinkedHashMap.class));

        // Items can be read by position or by key; the int 1 comes back as an Integer, and the
        // Date comes back equal to 1700000000000 ms.
        assertEquals("demo", back.getItem(0));
        assertEquals(1, back.getItem("apptype"));
        assertEquals(since, back.getItem("since"));
        // The nested item comes back as a ShopDevInfoDto rebuilt from its dataType, so this cast
        // works instead of meeting a map.
        ShopDevInfoDto screenBack = (ShopDevInfoDto) back.getItem("screen");
        assertEquals("SD-NS-0101", screenBack.getMacaddress());
        assertEquals("Front window", screenBack.getDmname());
        // The state was set from the int 0 and is read back as an Integer.
        assertEquals(Integer.valueOf(0), screenBack.getState());
    }

    @Test
    public void dtoUtilReadsATcpFramesPayloadByItsShortClassName() {
        ConnectCommMsg msg = new ConnectCommMsg();
        msg.setDevid("SD-NS-0101");
        msg.setLatitude(22.54);
        CommReqResponse resp = new CommReqResponse();
        resp.setMsg(msg);
        resp.setToken("t0k");
        ReqResponse envelope = new ReqResponse();
        // The envelope carries its payload as JSON text rather than as an object, and its dataType
        // is only the short name CommReqResponse, which DtoUtil has to resolve.
        envelope.setData(JacksonTrans.oToJ(resp.genJsonObj()));
        envelope.setDataType("CommReqResponse");

        // The envelope reaches DtoUtil in the form fastjson's JSON.parseObject gives it, not as a
        // Jackson map.
        Object frame = JSON.parseObject(JacksonTrans.oToJ(envelope));
        CommReqResponse read = (CommReqResponse) DtoUtil.genDtoByJson(frame);
        assertEquals("t0k", read.getToken());
        // The msg property comes back as the ConnectCommMsg class it held when sent, and its
        // latitude as a Double.
        ConnectCommMsg msgBack = (ConnectCommMsg) read.getMsg();
        assertEquals("SD-NS-0101", msgBack.getDevid());
        assertEquals(Double.valueOf(22.54), msgBack.getLatitude());

        // A lower-case name under another package, "server.dto.shopdevinfodto", maps to the
        // client's ShopDevInfoDto, while a JDK name such as java.lang.String passes through
        // unchanged.
        assertEquals(ShopDevInfoDto.class.getName(), ScanningDto.getDtoClassName("server.dto.shopdevinfodto"));
        assertEquals("java.lang.String", ScanningDto.getDtoClassName("java.lang.String"));
        // The Java literal is {\"a\":1}; strFilter removes both the backslashes and the quotes,
        // giving {a:1}.
        assertEquals("{a:1}", JacksonTrans.strFilter("{\\\"a\\\":1}"));
    }

    @Test
    public void reqResponseKeepsItsDtoData() {
        // A ReqResponse whose data is a DTO object, sent through toJosonObj, a text round trip and
        // toVoObj, gets a ShopDevInfoDto back rather than a map.
        ShopDevInfoDto screen = new ShopDevInfoDto();
        screen.setMacaddress("SD-NS-0101");
        ReqResponse envelope = new ReqResponse();
        envelope.setData(screen);
        ReqResponse back = new ReqResponse();
        back.toVoObj(parsed(envelope.toJosonObj()));
        assertEquals("SD-NS-0101", ((ShopDevInfoDto) back.getData()).getMacaddress());
    }

    @Test
    public void listDtoReadsEnumAndNullItems() {
        ListDto list = new ListDto();
        // An enum item comes back as the same constant.
        list.addItem("op", RecUpdEnumType.Upd);
        ListDto back = new ListDto();
        back.loadFromJsonObj(parsed(list.genJsonObj()));
        assertEquals(RecUpdEnumType.Upd, back.getItem("op"));
        // The hand-written JSON gives null values under three kinds of dataType: java.lang.Object,
        // an enum, and Spot, a plain class that is not a DTO.
        back.loadFromJsonObj(JacksonTrans.jToO("{values:[{dataKey:\"data\",dataType:\"java.lang.Object\",value:null},"
                + "{dataKey:\"op\",dataType:\"" + RecUpdEnumType.class.getName() + "\",value:null},"
                + "{dataKey:\"spot\",dataType:\"" + Spot.class.getName() + "\",value:null}]}", LinkedHashMap.class));
        // back already held op from the previous load, yet the count is 3, so this load does not
        // add to the earlier items; the null entries are still counted.
        assertEquals(3, back.getCount());
        assertNull(back.getItem("data"));
        assertNull(back.getItem("op"));
        assertNull(back.getItem("spot"));
    }

    @Test
    public void standDtoKeepsPrimitivesAndANullNestedDto() {
        // Only the two primitives are set, and last stays null.
        Tally tally = new Tally();
        tally.setCount(3);
        tally.setTotal(7L);
        Tally back = new Tally();
        back.loadFromJsonObj(parsed(tally.genJsonObj()));
        assertEquals(3, back.getCount());
        assertEquals(7L, back.getTotal());
        assertNull(back.getLast());
    }

    @Test
    public void beanDtoKeepsNullEnumCustomAndNestedProperties() {
        // Every Visit property is left null: an enum, a plain class and a nested DTO, and each one
        // comes back null.
        Visit back = new Visit();
        back.loadFromJsonObj(parsed(new Visit().genJsonObj()));
        assertNull(back.getKind());
        assertNull(back.getSpot());
        assertNull(back.getScreen());
    }

    /**
     * Serialises to text and parses it again into a LinkedHashMap, so each loader reads parsed
     * maps and lists rather than the objects genJsonObj built.
     */
    private static Object parsed(Object jsonObj) {
        return JacksonTrans.jToO(JacksonTrans.oToJ(jsonObj), LinkedHashMap.class);
    }

    /**
     * A StandDto with an int, a long and a nested DTO field.
     */
    public static class Tally extends StandDto {
        private int count;
        private long total;
        private ConnectCommMsg last;
        public int getCount() { return count; }
        public void setCount(int count) { this.count = count; }
        public long getTotal() { return total; }
        public void setTotal(long total) { this.total = total; }
        public ConnectCommMsg getLast() { return last; }
        public void setLast(ConnectCommMsg last) { this.last = last; }
    }

    /**
     * A plain class, not a DTO, used as both a property type and an item type.
     */
    public static class Spot {
        public String name;
    }

    /**
     * A BeanDto that overrides getDaoname with a fixed name; its properties are an enum, a plain
     * class and a nested DTO.
     */
    public static class Visit extends BeanDto {
        private RecUpdEnumType kind;
        private Spot spot;
        private ShopDevInfoDto screen;
        @Override
        public String getDaoname() { return "visitDao"; }
        public RecUpdEnumType getKind() { return kind; }
        public void setKind(RecUpdEnumType kind) { this.kind = kind; }
        public Spot getSpot() { return spot; }
        public void setSpot(Spot spot) { this.spot = spot; }
        public ShopDevInfoDto getScreen() { return screen; }
        public void setScreen(ShopDevInfoDto screen) { this.screen = screen; }
    }
}
