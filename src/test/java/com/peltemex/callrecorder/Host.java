package com.peltemex.callrecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.vending.billing.PlayBillingService;
import com.peltemex.callrecorder.repository.db.entities.Recording;
import com.peltemex.callrecorder.telegram.R;
import com.peltemex.callrecorder.ui.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the phone does for the app: Play's billing service, time passing, files, a screen to read. */
public class Host {

  /** Registers the billing stand-in as Play would: found by queryIntentServices and bindService. */
  public static PlayBillingService registerBilling() {
    Application app = RuntimeEnvironment.getApplication();
    PlayBillingService service = new PlayBillingService(app);
    Intent intent = new Intent(PlayBillingService.BIND_ACTION).setPackage(PlayBillingService.PACKAGE);
    ComponentName name = new ComponentName(PlayBillingService.PACKAGE, "BillingService");
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, service);
    ResolveInfo info = new ResolveInfo();
    info.serviceInfo = new ServiceInfo();
    info.serviceInfo.packageName = name.getPackageName();
    info.serviceInfo.name = name.getClassName();
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    return service;
  }

  public static ActivityController<MainActivity> start() {
    ActivityController<MainActivity> controller =
        Robolectric.buildActivity(MainActivity.class).setup();
    idle();
    return controller;
  }

  /** Picks an item of the toolbar's menu, as a tap on it does. */
  public static void menu(MainActivity activity, int id) {
    Toolbar toolbar = activity.findViewById(R.id.toolbar);
    toolbar.getMenu().performIdentifierAction(id, 0);
    idle();
  }

  /** Lets background work finish and the main looper run what it posted. */
  public static void idle() {
    for (int i = 0; i < 20; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /** Writes a WAV file of a 440 Hz tone, 16-bit mono at 16 kHz. */
  public static File tone(File file, int millis) throws IOException {
    int samples = 16 * millis;
    ByteBuffer wav = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
    wav.put("RIFF".getBytes()).putInt(36 + 2 * samples).put("WAVEfmt ".getBytes()).putInt(16)
        .putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000)
        .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(2 * samples);
    for (int i = 0; i < samples; i++) {
      wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000)));
    }
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(wav.array());
    }
    return file;
  }

  /** A recording made daysAgo days before now, with its WAV file, saved in the app's database. */
  public static Recording record(String name, int daysAgo) throws IOException {
    Recording recording = new Recording();
    recording.name = name;
    recording.number = "+1555" + name.hashCode() % 10000;
    recording.date = new Date(System.currentTimeMillis() - daysAgo * 86400000L);
    recording.duration = 1000;
    recording.path = tone(new File(App.getContext().getFilesDir(), name + "-call.wav"), 1000).getPath();
    recording.id = App.getDatabase().recordDao().insert(recording);
    return recording;
  }

  /** The texts of the views shown under root, in order. */
  public static List<String> texts(View root) {
    List<String> texts = new ArrayList<>();
    if (root.getVisibility() != View.VISIBLE) {
      return texts;
    }
    if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
      texts.add(((TextView) root).getText().toString());
    }
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
      }
    }
    return texts;
  }
}
