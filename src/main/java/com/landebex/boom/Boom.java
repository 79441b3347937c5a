/*
 * Holds the process-wide queue of event records as JSONObjects. BoomEvent.endEvent adds to the
 * queue; uploaders take a snapshot with events and then remove what was sent.
 */
package com.landebex.boom;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Boom {
  private static final List<JSONObject> events = new ArrayList<>();

  public static BoomEvent put(String category, String key, Object value) {
    return new BoomEvent(category, key, value);
  }

  static synchronized void add(JSONObject event) {
    events.add(event);
  }

  /** The queued events, oldest first (a copy). */
  public static synchronized List<JSONObject> events() {
    return new ArrayList<>(events);
  }

  /** Drops events that were sent. */
  public static synchronized void remove(List<JSONObject> sent) {
    // JSONObject does not override equals, so only the very objects in sent are removed and events
    // queued later stay.
    events.removeAll(sent);
  }
}
