package com.peltemex.callrecorder.recorder;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

public class AudioRecordController extends BroadcastReceiver {

  private static ComponentName serviceComponent;
  private static boolean recordingStarted = false;

  @Override public void onReceive(Context context, Intent intent) {

    NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    AudioRecorderService.prepare();
    String action = intent.getAction();
    if (!TextUtils.isEmpty(action)) {
      if (action.equals("com.peltemex.callrecorder.telegram.START_RECORDING")) {
        if (recordingStarted) {
          return;
        }
        o.a.a.e("C#R_AudioRecCTLR").g("Action >> *** Start recording ***");
        Intent serviceIntent = new Intent(context, AudioRecorderService.class);
        serviceComponent = serviceIntent.getComponent();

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

        o.a.a.e("C#R_AudioRecCTLR")
            .a("Ph : " + phone + ", Incoming : " + incoming + ", Source : " + source + ", Name : "
                + name + ", Package : " + packageName);

        ContextCompat.startForegroundService(context, serviceIntent);
        recordingStarted = true;
      } else if (action.equals("com.peltemex.callrecorder.telegram.STOP_RECORDING")) {
        if (recordingStarted) {
          o.a.a.e("C#R_AudioRecCTLR").g("Stop recording > stop service :D");
          Intent serviceIntent = new Intent(context, AudioRecorderService.class);
          serviceIntent.setComponent(serviceComponent);
          context.stopService(serviceIntent);
          recordingStarted = false;
        } else {
          o.a.a.e("C#R_AudioRecCTLR").b("Stop recording > recording not started !!!");
        }
        serviceComponent = null;
      }
    } else {
      o.a.a.e("C#R_AudioRecCTLR").b("Empty action received!!");
    }
  }
}
