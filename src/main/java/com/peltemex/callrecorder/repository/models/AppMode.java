/*
 * Modes the app can run in; App.getAppMode picks one by its exact name from a string resource.
 */
package com.peltemex.callrecorder.repository.models;

public enum AppMode {
  FULL, TELEGRAM
}
