package com.landebex.boomextension;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.landebex.boom.Boom;
import com.landebex.boom.BoomEvent;

class BoomAdapter$1
  extends BroadcastReceiver {
  final BoomAdapter adapter;

  BoomAdapter$1(BoomAdapter paramBoomAdapter) {
    adapter = paramBoomAdapter;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    BoomEvent event = Boom.put("jenkins", "task_id", "");
    if (intent.hasExtra("task_id")) {
      event.put("task_id", intent.getStringExtra("task_id")).status(true);
    } else {
      event.status(false);
    }
    event.endEvent();
    BoomAdapter.access$000(adapter);
  }
}
