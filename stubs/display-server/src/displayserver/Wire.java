// Stand-in for the display server (not the real one): the JSON shapes of the app's DTOs
// (ListDto, BeanDto/StandDto properties, the ReqResponse envelope), built as plain maps.
package displayserver;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Wire {
    static final String DTO = "com.normevik.client.framework.sdi.intellect.api.dto.dtoType.";
    static final String VO = "com.normevik.client.framework.sdi.intellect.api.dto.vo.";
    /** Reads both quoted JSON and the app's Jackson output with unquoted keys. */
    static final ObjectMapper JSON = new ObjectMapper()
            .configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

    private Wire() {
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> parse(String text) {
        try {
            return text == null || text.trim().isEmpty() ? new LinkedHashMap<String, Object>()
                    : JSON.readValue(text, LinkedHashMap.class);
        } catch (Exception e) {
            throw new IllegalArgumentException("not JSON: " + text, e);
        }
    }

    static String write(Object o) {
        try {
            return JSON.writeValueAsString(o);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One {dataType, value} entry; a java.* value names its own class. */
    static Map<String, Object> typed(String type, Object value) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("dataType", type != null ? type : value == null ? "java.lang.Object" : value.getClass().getName());
        m.put("value", value);
        return m;
    }

    /** BeanDto/StandDto properties from name, value pairs: {Name:{dataType,value}}. */
    static Map<String, Object> bean(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            String name = (String) pairs[i];
            m.put(Character.toUpperCase(name.charAt(0)) + name.substring(1), typed(null, pairs[i + 1]));
        }
        return m;
    }

    /** Property values of a BeanDto/StandDto map, by lower-case property name. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> props(Object beanMap) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        if (beanMap instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) beanMap).entrySet()) {
                Object v = e.getValue() instanceof Map ? ((Map<String, Object>) e.getValue()).get("value") : null;
                out.put(e.getKey().toLowerCase(), v);
            }
        }
        return out;
    }

    /** A ListDto request body ({"values":[{dataKey,dataType,value}]}) as dataKey -> value. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> items(String body) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        Object values = parse(body).get("values");
        if (values instanceof List) {
            for (Object o : (List<Object>) values) {
                Map<String, Object> item = (Map<String, Object>) o;
                out.put(String.valueOf(item.get("dataKey")), item.get("value"));
            }
        }
        return out;
    }

    /** Builds a ListDto: add(key, type, value) in order; type null = the value's own java class. */
    static final class ListDto {
        final List<Object> values = new ArrayList<Object>();

        ListDto add(String key, String type, Object value) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("dataKey", key);
            item.putAll(typed(type, value));
            values.add(item);
            return this;
        }

        Map<String, Object> json() {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("values", values);
            return m;
        }
    }

    /** The ReqResponse envelope; the app reads dataType and data. */
    static Map<String, Object> envelope(String dataType, Object data) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("errorCode", "");
        m.put("errorMsg", "");
        m.put("data", data);
        m.put("dataFromat", "");
        m.put("dataType", dataType);
        m.put("dataCompress", "");
        return m;
    }
}
