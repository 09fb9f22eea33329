/*
 * Drives recording end to end: START_RECORDING and STOP_RECORDING broadcasts reach the app's
 * receiver, which starts and stops AudioRecorderService, and the service's recording becomes a
 * saved, listed recording. The @Before method feeds the shadowed microphone the tone's samples at
 * real-time pace, so recorded durations follow the tests' sleeps. Robolectric only records a
 * started service, so the test builds the service from the recorded intent, starts it and destroys
 * it itself after STOP.
 */
package com.peltemex.callrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.peltemex.callrecorder.recorder.AudioRecordController;
import com.peltemex.callrecorder.recorder.AudioRecorderService;
import com.peltemex.callrecorder.repository.db.entities.Recording;
import com.peltemex.callrecorder.telegram.R;
import com.peltemex.callrecorder.threads.RecordingThread;
import com.peltemex.callrecorder.ui.activities.MainActivity;
import com.peltemex.callrecorder.ui.adapters.HomeAdapter;

import java.io.File;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;

/** START/STOP broadcasts, the recorder service and its thread. */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

  /**
   * The prefix of the recorder's broadcast actions; START_RECORDING or STOP_RECORDING is appended.
   */
  private static final String ACTION = "com.peltemex.callrecorder.telegram.";
  private final Application app = RuntimeEnvironment.getApplication();

  /** The microphone hears a 440 Hz tone, as fast as time passes. */
  @Before
  public void microphone() {
    byte[] tone = Host.tone(1000);
    ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
      @Override
      public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
        // Copies from just after the 44-byte WAV header; a read asking for more than the 32000
        // sound bytes would throw.
        System.arraycopy(tone, 44, data, offset, size);
        // Sleeps as long as the bytes last at 32000 bytes per second, so 3200 bytes take 100 ms.
        LockSupport.parkNanos(size * 1_000_000_000L / 32000);
        return size;
      }
    });
  }

  private void broadcast(String action) {
    // The extras carry the call's number, direction, source, contact name and package, which the
    // saved recording is expected to keep.
    app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
        .putExtra("ARG_NUM_PHONE", "+15550100").putExtra("ARG_INCOMING", true)
        .putExtra("ARG_SOURCE", 1).putExtra("ARG_NAME", "Ann").putExtra("ARG_PACKAGE_NAME", "org.telegram.messenger"));
    Host.idle();
  }

  @Test
  public void twoCallsRecordedFromBroadcastsAreSavedAndListed() throws Exception {
    Host.registerBilling();
    MainActivity activity = Host.start();
    for (int call = 0; call < 2; call++) {
      // Cleared so the next started service read below can only come from this call's broadcast.
      shadowOf(app).clearStartedServices();
      broadcast(ACTION + "START_RECORDING");
      ServiceController<AudioRecorderService> service = Robolectric.buildService(
          AudioRecorderService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
      shadowOf(app).clearStartedServices();
      // A second START while recording must start no new service.
      broadcast(ACTION + "START_RECORDING");
      assertNull(shadowOf(app).getNextStartedService());
      // Records about 600 ms, well inside the 500 to 3000 ms checked below.
      Thread.sleep(600);
      broadcast(ACTION + "STOP_RECORDING");
      assertNotNull(shadowOf(app).getNextStoppedService());
      service.destroy();
    }
    Host.idle();

    HomeAdapter list = (HomeAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
    // Four rows: the day header, the two calls and an ad row.
    assertEquals(4, list.getItemCount());
    for (int row = 1; row < 3; row++) {
      Recording recording = (Recording) list.getItem(row);
      assertEquals("Ann", recording.getName());
      assertTrue(recording.incoming && recording.source == 1 && recording.number.equals("+15550100"));
      assertTrue(recording.getDuration() + " ms", recording.getDuration() > 500 && recording.getDuration() < 3000);
      // 32 bytes per millisecond plus the 44-byte header, within 32 bytes, one millisecond's
      // worth: 600 ms gives about 19244 bytes.
      assertEquals(44 + recording.getDuration() * 32, new File(recording.getPath()).length(), 32);
    }
  }

  @Test
  public void stopWithoutStartAndAnEmptyActionOnlyLog() {
    broadcast(ACTION + "STOP_RECORDING");
    // An intent with no action, handed to the receiver directly.
    new AudioRecordController().onReceive(app, new Intent());
    assertNull(shadowOf(app).getNextStoppedService());
    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("C#R_AudioRecCTLR");
    // The first log line comes from the STOP without a START, the last from the intent with no
    // action.
    assertEquals("Stop recording > recording not started !!!", logs.get(0).msg);
    assertEquals("Empty action received!!", logs.get(logs.size() - 1).msg);
  }

  @Test
  public void pausedTimeWritesNothing() throws Exception {
    RecordingThread thread = new RecordingThread(1, new File(app.getFilesDir(), "p.wav"));
    thread.start();
    // 400 ms recorded, 800 ms paused, 400 ms recorded: about 800 ms, and the 500 to 1200 ms range
    // fails if the paused 800 ms were counted.
    Thread.sleep(400);
    thread.pause();
    Thread.sleep(800);
    thread.unpause();
    Thread.sleep(400);
    thread.stopRecording();
    thread.join();
    assertTrue(thread.getDuration() + " ms", thread.getDuration() > 500 && thread.getDuration() < 1200);
  }
}
