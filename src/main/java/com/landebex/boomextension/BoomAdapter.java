/*
 * Uploads Boom's queued events to host through the given BoomRequest. The constructor registers a
 * receiver that turns each ACTION_JENKINS broadcast into a "jenkins" event and uploads. It also
 * posts one upload to the main looper for events queued earlier. Each upload sends a snapshot and
 * removes those events only on a response, so failed events wait for the next upload.
 */
package com.landebex.boomextension;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.landebex.boom.Boom;
import com.landebex.boom.BoomEvent;
import com.landebex.boom.BoomRequest;
import com.landebex.util.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoomAdapter {
  /** Broadcast action of the jenkins task event (extra "task_id"). */
  public static final String ACTION_JENKINS = "com.landebex.boom.jenkins";
  private static final String UPLOAD_ACTION = "/boom/upload";

  private final Context context;
  private final String host;
  private final BoomRequest boomRequest;

  public BoomAdapter(Context context, String host, BoomRequest boomRequest) {
    // The application context outlives any activity, and the receiver is registered on it.
    this.context = context.getApplicationContext();
    this.host = host;
    this.boomRequest = boomRequest;
    BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent)
      {
        BoomEvent event = Boom.put("jenkins", "task_id", "");
        if (intent.hasExtra("task_id")) {
          // Status is true with the broadcast's task_id; without the extra, status is false and
          // task_id stays the empty string.
          event.put("task_id", intent.getStringExtra("task_id")).status(true);
        } else {
          event.status(false);
        }
        event.endEvent();
        upload();
      }
    };
    IntentFilter filter = new IntentFilter(ACTION_JENKINS);
    // From Android 13 the export flag is passed; the receiver must be exported to hear broadcasts
    // sent by other apps.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      this.context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    } else {
      this.context.registerReceiver(receiver, filter);
    }
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run()
      {
        upload();
      }
    });
  }

  /** Sends the queued events; they leave the queue once the server took them. */
  private void upload() {
    final List<JSONObject> events = Boom.events();
    if (events.isEmpty()) {
      return;
    }
    JSONObject json = new JSONObject();
    try {
      json.put("package", context.getPackageName());
      // Time is sent in whole seconds, for example 1234567 ms becomes 1234.
      json.put("time", System.currentTimeMillis() / 1000);
      json.put("boom_message", new JSONArray(events));
    } catch (JSONException e) {
      e.printStackTrace();
      return;
    }
    boomRequest.onRequest(host, UPLOAD_ACTION, json, new BoomRequest.BoomRequestCallBack() {
      @Override public void onResponse(JSONObject jsonObject) {
        // Only a response removes the snapshot; onError only logs, so those events stay queued for
        // the next upload.
        Boom.remove(events);
      }

      @Override public void onError(int code, String msg) {
        Logger.w("boom upload failed: " + code + " " + msg);
      }
    });
  }
}
