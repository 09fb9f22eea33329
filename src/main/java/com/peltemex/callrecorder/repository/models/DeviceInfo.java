/*
 * Device facts plus three usage counters, exported in three shapes. The Firebase map and the JSON
 * object carry the counters but no id, while the Bundle carries the id but no counters.
 */
package com.peltemex.callrecorder.repository.models;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceInfo {

  public final String deviceBrand;
  public final String deviceName;
  public final int buildVersion;
  public final String deviceId;
  public int recordsCount;
  public int playbackCount;
  public long recordingDuration;

  public DeviceInfo(String deviceBrand, String deviceName, int buildVersion, String deviceId) {
    this.deviceBrand = deviceBrand;
    this.deviceName = deviceName;
    this.buildVersion = buildVersion;
    this.deviceId = deviceId;
  }

  /**
   * The counters are 0 until a caller sets them, since nothing in this class assigns them.
   */
  public Map<String, Object> toFirebaseMap() {
    Map<String, Object> map = new HashMap<>();
    map.put("brand", deviceBrand);
    map.put("name", deviceName);
    map.put("version", buildVersion);
    map.put("recordcount", recordsCount);
    map.put("playbackcount", playbackCount);
    map.put("recordingduration", recordingDuration);
    return map;
  }

  public JSONObject getJObject() {
    // Built from the same map, so the JSON has exactly the same keys and values.
    return new JSONObject(toFirebaseMap());
  }

  public Bundle getBundle() {
    Bundle bundle = new Bundle();
    bundle.putString("brand", deviceBrand);
    bundle.putString("name", deviceName);
    bundle.putInt("version", buildVersion);
    bundle.putString("device_id", deviceId);
    return bundle;
  }
}
