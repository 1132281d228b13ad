/*
 * Parses a JSON object string into a raw HashMap from each top-level key to its value as a string.
 * Text that is not a valid JSON object gives null, not an empty map.
 */
package cn.zenrevik.base.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json 操作的工具类
 */
public final class JsonUtils {
    public static Map parseToMap(String json) {
        JSONObject jObject;
        try {
            jObject = new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }

        Map map = new HashMap();
        Iterator<String> iter = jObject.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            String value;
            try {
                // A key whose value getString cannot return as a string is left out, and the rest
                // of the map is still built.
                value = jObject.getString(key);
                map.put(key, value);
            } catch (JSONException e) {
            }
        }
        return map;
    }
}
