/*
 * Wraps a MediaPlayer and registers itself as that player's completion listener. On each
 * completion it first notifies native code when a non-zero delegate handle is set, then replays
 * from the start while loops remain.
 */
package com.drarovex.media;

import android.util.Log;

class MediaPlayerItem implements android.media.MediaPlayer.OnCompletionListener {
  private static String TAG = "MediaPlayerItem";
  
  android.media.MediaPlayer player;
  int loops;
  int id;  
  int delegate = 0;
  boolean suspended = false;
  
  public MediaPlayerItem(int audioID, android.media.MediaPlayer p, int maxLoops, int aDelegate) {
    player = p;
    loops = maxLoops;
    id = audioID;
    delegate = aDelegate;
    p.setOnCompletionListener(this);
  }

  public void onCompletion(android.media.MediaPlayer mp) {
    Log.v(TAG, "Verde MediaPlayerItem got onCompletion for id:" + id + " loop:" + loops);
  	if (delegate != 0)
  	{
  		nativeOnComplete(delegate);
  	}
    // Counts down the remaining replays, so with loops 2 the clip plays three times in all before
    // stopping.
    if (loops > 0) {
      Log.v(TAG, "Looping id:" + id + " back to start.");
      loops--;
      player.seekTo(0);
      player.start();
    }
  }
  
  public native void nativeOnComplete (int callback);
}
