/*
 * Marker type bounding the view a Presenter may hold.
 */
package com.peltemex.callrecorder.base;

public interface MvpView {
}
