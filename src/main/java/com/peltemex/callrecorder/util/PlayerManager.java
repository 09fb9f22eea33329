/*
 * play releases any earlier player, prepares the file synchronously, starts it, records the tag
 * and adds one to the stored playback_count. When playback completes, the player is released and
 * the tag is cleared, so isPlaying no longer matches that row.
 */
package com.peltemex.callrecorder.util;

import android.media.MediaPlayer;

import com.peltemex.callrecorder.App;

import java.io.IOException;

import timber.log.Timber;

/** The one player shared by the favourites rows; the playing row is known by its tag. */
public class PlayerManager {

  private static final PlayerManager INSTANCE = new PlayerManager();

  private MediaPlayer mediaPlayer;
  private String playingTag;

  public static PlayerManager getInstance() {
    return INSTANCE;
  }

  public boolean isPlaying(String tag) {
    // The argument must be non-null; when nothing is playing, playingTag is null and the result is
    // false.
    return tag.equals(playingTag);
  }

  public void play(String tag, String path) {
    release();
    mediaPlayer = new MediaPlayer();
    try {
      mediaPlayer.setDataSource(path);
      // prepare blocks until the file is ready; on an IOException the new player is freed and no
      // tag or count is recorded.
      mediaPlayer.prepare();
    } catch (IOException e) {
      Timber.e(e, "can't play %s", path);
      release();
      return;
    }
    mediaPlayer.setOnCompletionListener(mp -> {
      release();
      reset();
    });
    mediaPlayer.start();
    playingTag = tag;
    // The count grows only after a successful start.
    PrefUtils.getInstance(App.getContext()).increment("playback_count");
  }

  public void release() {
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
  }

  public void reset() {
    playingTag = null;
  }
}
