/*
 * Turns start and stop broadcasts into starting and stopping AudioRecorderService as a foreground
 * service. The start/stop state is static, so every receiver instance in the process shares it,
 * and it is lost when the process ends. A second start before a stop is ignored.
 * AudioRecorderService.prepare is called on every broadcast, before the action is examined.
 */
package com.peltemex.callrecorder.recorder;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import timber.log.Timber;

public class AudioRecordController extends BroadcastReceiver {

  private static ComponentName serviceComponent;
  private static boolean recordingStarted = false;

  @Override public void onReceive(Context context, Intent intent) {

    AudioRecorderService.prepare();
    String action = intent.getAction();
    if (!TextUtils.isEmpty(action)) {
      // Actions other than these two are ignored without logging.
      if (action.equals("com.peltemex.callrecorder.telegram.START_RECORDING")) {
        if (recordingStarted) {
          return;
        }
        Timber.tag("C#R_AudioRecCTLR").i("Action >> *** Start recording ***");
        Intent serviceIntent = new Intent(context, AudioRecorderService.class);
        serviceComponent = serviceIntent.getComponent();

        // Missing extras pass through as null, or as false and 0 for incoming and source.
        String phone = intent.getStringExtra("ARG_NUM_PHONE");
        boolean incoming = intent.getBooleanExtra("ARG_INCOMING", false);
        int source = intent.getIntExtra("ARG_SOURCE", 0);
        String name = intent.getStringExtra("ARG_NAME");
        String packageName = intent.getStringExtra("ARG_PACKAGE_NAME");
        serviceIntent.putExtra("ARG_NUM_PHONE", phone);
        serviceIntent.putExtra("ARG_INCOMING", incoming);
        serviceIntent.putExtra("ARG_SOURCE", source);
        serviceIntent.putExtra("ARG_NAME", name);
        serviceIntent.putExtra("ARG_PACKAGE_NAME", packageName);

        Timber.tag("C#R_AudioRecCTLR")
            .d("Ph : " + phone + ", Incoming : " + incoming + ", Source : " + source + ", Name : "
                + name + ", Package : " + packageName);

        ContextCompat.startForegroundService(context, serviceIntent);
        // Set only after startForegroundService returns, so a start that throws leaves the state
        // unstarted.
        recordingStarted = true;
      } else if (action.equals("com.peltemex.callrecorder.telegram.STOP_RECORDING")) {
        if (recordingStarted) {
          Timber.tag("C#R_AudioRecCTLR").i("Stop recording > stop service :D");
          Intent serviceIntent = new Intent(context, AudioRecorderService.class);
          serviceIntent.setComponent(serviceComponent);
          context.stopService(serviceIntent);
          recordingStarted = false;
        } else {
          Timber.tag("C#R_AudioRecCTLR").e("Stop recording > recording not started !!!");
        }
        // Cleared on every stop broadcast, including one that arrives with no recording started.
        serviceComponent = null;
      }
    } else {
      Timber.tag("C#R_AudioRecCTLR").e("Empty action received!!");
    }
  }
}
