/*
 * Test helpers that play the phone's side for the app: they register a billing service that the
 * app's bind finds, start MainActivity and wait for its work, build WAV files and save recordings
 * in the app's database, and read back toolbar titles, analytics events and the texts on screen.
 * Helpers that set work going end in idle, so callers can assert right after them. Tests call
 * registerBilling before start, and it returns the service so a test can add owned products first.
 */
package com.peltemex.callrecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.vending.billing.PlayBillingService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.peltemex.callrecorder.repository.db.entities.Recording;
import com.peltemex.callrecorder.telegram.R;
import com.peltemex.callrecorder.ui.activities.MainActivity;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the phone does for the app: Play's billing service, time passing, files, a screen to read. */
public class Host {

  /** Registers the billing stand-in as Play would: found by queryIntentServices and bindService. */
  public static PlayBillingService registerBilling() {
    Application app = RuntimeEnvironment.getApplication();
    PlayBillingService service = new PlayBillingService(app);
    // bindService and queryIntentServices are both keyed on this intent, so it needs the same
    // action and package the app uses.
    Intent intent = new Intent(PlayBillingService.BIND_ACTION).setPackage(PlayBillingService.PACKAGE);
    ComponentName name = new ComponentName(PlayBillingService.PACKAGE, "BillingService");
    // Maps the bind to the component and hands back the service as its binder.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, service);
    ResolveInfo info = new ResolveInfo();
    info.serviceInfo = new ServiceInfo();
    info.serviceInfo.packageName = name.getPackageName();
    info.serviceInfo.name = name.getClassName();
    // Without resolve info the package manager reports no service for the intent, even though a
    // bind would succeed.
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    return service;
  }

  public static MainActivity start() {
    // setup() takes the activity through create, start, resume and becoming visible.
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    idle();
    return activity;
  }

  public static String title(MainActivity activity) {
    return activity.getSupportActionBar().getTitle().toString();
  }

  /** The parameters of each time the event was logged to Firebase Analytics. */
  public static List<Bundle> events(String name) {
    List<Bundle> events = new ArrayList<>();
    // Each entry of events is an array of the event name and its parameter Bundle.
    for (Object[] event : FirebaseAnalytics.getInstance(App.getContext()).events) {
      if (event[0].equals(name)) {
        events.add((Bundle) event[1]);
      }
    }
    return events;
  }

  /** Picks an item of the toolbar's menu, as a tap on it does. */
  public static void menu(MainActivity activity, int id) {
    Toolbar toolbar = activity.findViewById(R.id.toolbar);
    // Flag 0 runs the item as a tap does, through the activity's menu handling.
    toolbar.getMenu().performIdentifierAction(id, 0);
    idle();
  }

  /** Lets background work finish and the main looper run what it posted. */
  public static void idle() {
    // Twenty rounds of running the main looper and sleeping 20 ms, about 400 ms in all, so work on
    // other threads can post results that a later round then runs.
    for (int i = 0; i < 20; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      LockSupport.parkNanos(20_000_000);
    }
  }

  /** A WAV file's bytes: a 440 Hz tone, 16-bit mono at 16 kHz. */
  public static byte[] tone(int millis) {
    // 16 samples per millisecond at 16 kHz: 1000 ms gives 16000 samples, 32000 data bytes and a
    // 32044-byte file.
    int samples = 16 * millis;
    ByteBuffer wav = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
    // The header's RIFF size is 36 plus the data bytes; then PCM format 1, one channel, 16000 Hz,
    // 32000 bytes per second (16000 times 2), 2 bytes per frame and 16 bits.
    wav.put("RIFF".getBytes()).putInt(36 + 2 * samples).put("WAVEfmt ".getBytes()).putInt(16)
        .putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000)
        .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(2 * samples);
    for (int i = 0; i < samples; i++) {
      // Amplitude 8000 stays well inside the 16-bit range of plus or minus 32767.
      wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000)));
    }
    return wav.array();
  }

  /** A recording made daysAgo days before now, with its WAV file, saved in the app's database. */
  public static Recording record(String name, int daysAgo) throws IOException {
    Recording recording = new Recording();
    recording.name = name;
    // The number comes from the name's hash: "a".hashCode() is 97, so a gets +155597; a negative
    // hash leaves a minus sign after +1555.
    recording.number = "+1555" + name.hashCode() % 10000;
    // The long constant keeps the product from overflowing int for many days.
    recording.date = new Date(System.currentTimeMillis() - daysAgo * 86400000L);
    // Matches the one-second file written below, so the detail screen shows 00:01.
    recording.duration = 1000;
    // The file name comes from the name alone, so recording the same name twice overwrites the
    // file.
    File file = new File(App.getContext().getFilesDir(), name + "-call.wav");
    Files.write(file.toPath(), tone(1000));
    recording.path = file.getPath();
    // insert returns the new row id; keeping it lets later updates of this object reach the same
    // row.
    recording.id = App.getDatabase().recordDao().insert(recording);
    return recording;
  }

  /** The texts of the views shown under root, in order. */
  public static List<String> texts(View root) {
    List<String> texts = new ArrayList<>();
    // A hidden view adds nothing and its children are not visited, so text inside a hidden
    // container is never reported.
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
