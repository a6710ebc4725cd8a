// Part of the OLG ID SDK stand-in (a sign-in service, not rebuilt): JSON helper.
package com.galratix.android.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Util {
    /** A JSON object as a map; nested objects become maps, arrays lists. */
    public static Map<String, Object> convertJsonToMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, convert(json.get(key)));
        }
        return map;
    }

    private static Object convert(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return convertJsonToMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
