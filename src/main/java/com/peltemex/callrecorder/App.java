/*
 * Holds the app-wide objects that other classes reach through static getters. On start it stores
 * itself, plants a Timber debug tree, builds the Room database "recordings.db" and wraps that
 * database's DAO in a RecordingRepository. These statics are only assigned in onCreate, so a
 * getter called before then returns null. Device info is built lazily and cached, and boolean
 * flags live in a private preference file named "flags".
 */
package com.peltemex.callrecorder;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import androidx.room.Room;

import com.peltemex.callrecorder.repository.RecordingRepository;
import com.peltemex.callrecorder.repository.db.AppDatabase;
import com.peltemex.callrecorder.repository.models.AppMode;
import com.peltemex.callrecorder.repository.models.DeviceInfo;
import com.peltemex.callrecorder.telegram.R;

import timber.log.Timber;

public class App extends Application {

  private static App instance;
  private static AppDatabase database;
  private static RecordingRepository repository;
  private static DeviceInfo deviceInfo;

  @Override public void onCreate() {
    super.onCreate();
    instance = this;
    // The cache is cleared on each process start, so the first getDeviceInfo call reads the id
    // afresh.
    deviceInfo = null;
    Timber.plant(new Timber.DebugTree());
    database = Room.databaseBuilder(this, AppDatabase.class, "recordings.db")
        .allowMainThreadQueries()
        .build();
    repository = new RecordingRepository(database.recordDao());
  }

  public static Context getContext() {
    return instance;
  }

  public static AppDatabase getDatabase() {
    return database;
  }

  public static RecordingRepository getRepository() {
    return repository;
  }

  public static AppMode getAppMode() {
    // The app_mode string resource must spell an AppMode constant exactly, such as FULL or
    // TELEGRAM; any other text makes valueOf throw IllegalArgumentException.
    return AppMode.valueOf(instance.getString(R.string.app_mode));
  }

  /** Null until the device has an id. */
  public static DeviceInfo getDeviceInfo() {
    // The cache is filled only when ANDROID_ID is non-null, so a null id leaves it empty and the
    // next call tries again.
    if (deviceInfo == null) {
      String id = Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
      if (id != null) {
        deviceInfo = new DeviceInfo(Build.BRAND, Build.MODEL, Build.VERSION.SDK_INT, id);
      }
    }
    return deviceInfo;
  }

  private static SharedPreferences flags() {
    return instance.getSharedPreferences("flags", MODE_PRIVATE);
  }

  public static boolean isFlagSet(String flag) {
    // A flag that was never written reads as false.
    return flags().getBoolean(flag, false);
  }

  public static void setFlag(String flag, boolean value) {
    flags().edit().putBoolean(flag, value).apply();
  }
}
