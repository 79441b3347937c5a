package com.landebex.boomhttp.utils;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HashParamUtils {
  /** The top-level fields of a JSON object, sorted by key (the order the sign is made in). */
  public static Map<String, Object> toMap(String json) {
    Map<String, Object> map = new TreeMap<>();
    try {
      JSONObject jsonObject = new JSONObject(json);
      Iterator<String> keys = jsonObject.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        map.put(key, jsonObject.get(key));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return map;
  }
}
