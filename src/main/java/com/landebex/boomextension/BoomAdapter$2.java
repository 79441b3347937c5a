package com.landebex.boomextension;

class BoomAdapter$2
  implements Runnable
{
  final BoomAdapter adapter;

  BoomAdapter$2(BoomAdapter paramBoomAdapter) {
    adapter = paramBoomAdapter;
  }
  
  @Override
  public void run()
  {
    BoomAdapter.access$000(adapter);
  }
}
