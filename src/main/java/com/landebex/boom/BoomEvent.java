/*
 * Builds one event JSONObject through chained put calls; nothing is queued in Boom until endEvent
 * runs.
 */
package com.landebex.boom;

import org.json.JSONException;
import org.json.JSONObject;

public class BoomEvent {
  private final JSONObject event = new JSONObject();

  BoomEvent(String category, String key, Object value) {
    // A null argument makes org.json drop that key instead of storing it.
    put("category", category).put("key", key).put("value", value);
  }

  public BoomEvent put(String key, Object value) {
    try {
      // A rejected value, such as NaN, is logged and skipped so the chain goes on.
      event.put(key, value);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return this;
  }

  public BoomEvent status(boolean status) {
    return put("status", status);
  }

  public void endEvent() {
    Boom.add(event);
  }
}
