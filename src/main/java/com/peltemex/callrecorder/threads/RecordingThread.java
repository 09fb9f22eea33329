/*
 * Captures audio on its own thread while pause, unpause and stopRecording flip volatile flags from
 * other threads. The file first gets a placeholder header, which is rewritten with the real sizes
 * after the loop ends.
 */
package com.peltemex.callrecorder.threads;

import android.media.AudioFormat;
import android.media.AudioRecord;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import timber.log.Timber;

/** Records from AudioRecord into a 16-bit mono PCM WAV file until stopRecording. */
public class RecordingThread extends Thread {

  public static final int SAMPLE_RATE = 16000;

  private final int source;
  private final File file;
  private volatile boolean running = true;
  private volatile boolean paused;
  private long dataBytes;

  public RecordingThread(int source, File file) {
    this.source = source;
    this.file = file;
  }

  @Override public void run() {
    int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
        AudioFormat.ENCODING_PCM_16BIT);
    AudioRecord record = new AudioRecord(source, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
        AudioFormat.ENCODING_PCM_16BIT, size);
    byte[] buffer = new byte[size];
    try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
      // Truncates any earlier content so a shorter recording leaves no stale bytes behind.
      out.setLength(0);
      out.write(header(0));
      record.startRecording();
      while (running) {
        int read = record.read(buffer, 0, size);
        // While paused, the recorder is still read so its buffer keeps draining, but the bytes are
        // dropped and not counted.
        if (read > 0 && !paused) {
          out.write(buffer, 0, read);
          dataBytes += read;
        }
      }
      record.stop();
      out.seek(0);
      out.write(header(dataBytes));
    } catch (IOException e) {
      Timber.e(e, "recording into %s failed", file);
    } finally {
      record.release();
    }
  }

  public void pause() {
    paused = true;
  }

  public void unpause() {
    paused = false;
  }

  /** Ends the recording; the WAV header is complete once the thread has ended. */
  public void stopRecording() {
    running = false;
  }

  /** Milliseconds of sound written. */
  public long getDuration() {
    // Two bytes per sample at 16000 samples a second is 32000 bytes per second, so 64000 bytes
    // give 64000*1000/32000 = 2000 ms.
    return dataBytes * 1000 / (SAMPLE_RATE * 2);
  }

  private static byte[] header(long dataBytes) {
    ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
    // Standard 44-byte RIFF/WAVE header: the RIFF size is 36 plus the data bytes, then a 16-byte
    // PCM fmt chunk (format 1, one channel, byte rate 32000, block align 2, 16 bits), then the
    // data chunk size.
    header.put("RIFF".getBytes()).putInt((int) (36 + dataBytes)).put("WAVEfmt ".getBytes());
    header.putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE)
        .putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
    header.put("data".getBytes()).putInt((int) dataBytes);
    return header.array();
  }
}
