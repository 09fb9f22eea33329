/*
 * A section title row in the home list; HomeAdapter shows title as the row's whole text.
 */
package com.peltemex.callrecorder.repository.models;

public class DateHeader {

  public final String title;

  public DateHeader(String title) {
    this.title = title;
  }
}
