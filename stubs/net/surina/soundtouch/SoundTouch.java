/*
 * Stand-in for SoundTouch's JNI wrapper (not served): hands the work to Debian's soundstretch,
 * the SoundTouch library's own command-line tool.
 */
package net.surina.soundtouch;

import java.io.IOException;

public final class SoundTouch {

  private static String errorString = "";

  private float pitchSemiTones;

  public void setPitchSemiTones(float pitchSemiTones) {
    this.pitchSemiTones = pitchSemiTones;
  }

  /** Writes inputFile pitch-shifted into outputFile (WAV); 0 on success, -1 on failure. */
  public int processFile(String inputFile, String outputFile) {
    try {
      Process process = new ProcessBuilder("soundstretch", inputFile, outputFile,
          "-pitch=" + pitchSemiTones).redirectErrorStream(true).start();
      String output = new String(process.getInputStream().readAllBytes());
      if (process.waitFor() == 0) {
        return 0;
      }
      errorString = output;
    } catch (IOException | InterruptedException e) {
      errorString = e.toString();
    }
    return -1;
  }

  public static String getErrorString() {
    return errorString;
  }
}
