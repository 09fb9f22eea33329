/*
 * Runs as a foreground service that records audio into a WAV file in the app's files directory.
 * When it is destroyed, it stops the recording thread, waits for it, stores the duration and
 * inserts the Recording row. prepare must run before the first start, because startForeground
 * needs the channel to exist. The starting intent's extras supply the number, name, direction,
 * source and package. A second start while a recording is running only re-posts the notification.
 */
package com.peltemex.callrecorder.recorder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.peltemex.callrecorder.App;
import com.peltemex.callrecorder.repository.db.entities.Recording;
import com.peltemex.callrecorder.telegram.R;
import com.peltemex.callrecorder.threads.RecordingThread;

import java.io.File;
import java.util.Date;

import timber.log.Timber;

/** Records the call in the foreground and saves it as a Recording when stopped. */
public class AudioRecorderService extends Service {

  private static final String CHANNEL_ID = "recorder";

  private RecordingThread recordingThread;
  private Recording recording;

  /** Creates the notification channel the service's foreground notification needs. */
  public static void prepare() {
    Context context = App.getContext();
    NotificationManager manager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
        context.getString(R.string.call_recorder), NotificationManager.IMPORTANCE_LOW));
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    // This is called on every start command, before any check, so the service goes foreground even
    // when no recording begins; notification id 1 is reused, so repeated starts replace the same
    // notification.
    startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID)
        .setSmallIcon(android.R.drawable.ic_btn_speak_now)
        .setContentTitle(getString(R.string.call_recorder))
        .build());
    // A running recording is never replaced, and a null intent starts nothing.
    if (recordingThread == null && intent != null) {
      recording = new Recording();
      recording.number = intent.getStringExtra("ARG_NUM_PHONE");
      String name = intent.getStringExtra("ARG_NAME");
      // The name falls back to the number when the extra is missing or empty.
      recording.name = TextUtils.isEmpty(name) ? recording.number : name;
      recording.incoming = intent.getBooleanExtra("ARG_INCOMING", false);
      recording.source = intent.getIntExtra("ARG_SOURCE", 0);
      recording.packageName = intent.getStringExtra("ARG_PACKAGE_NAME");
      recording.date = new Date();
      // The file is named after the start time in milliseconds; for example, a time of 1234 gives
      // call_1234.wav.
      File file = new File(getFilesDir(), "call_" + recording.date.getTime() + ".wav");
      recording.path = file.getAbsolutePath();
      recordingThread = new RecordingThread(recording.source, file);
      recordingThread.start();
    }
    // If the process is killed, the system does not restart the service on its own.
    return START_NOT_STICKY;
  }

  @Override public void onDestroy() {
    if (recordingThread != null) {
      recordingThread.stopRecording();
      try {
        // Joining waits until the thread has finished writing, so getDuration reads the final
        // value. If the wait is interrupted, the flag is restored and the duration is read anyway.
        recordingThread.join();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      recording.duration = recordingThread.getDuration();
      // This insert runs on the calling thread, which the database permits through
      // allowMainThreadQueries; Room generates the id.
      App.getDatabase().recordDao().insert(recording);
      Timber.i("Saved recording %s", recording.path);
    }
    super.onDestroy();
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }
}
