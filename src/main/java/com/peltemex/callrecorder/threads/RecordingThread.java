package com.peltemex.callrecorder.threads;

public class RecordingThread extends Thread {

  public void pause() {
    throw null;
  }

  public void unpause() {
    throw null;
  }

}
