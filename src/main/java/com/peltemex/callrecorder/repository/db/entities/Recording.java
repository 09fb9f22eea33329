/*
 * Room entity for one saved call, and a Parcelable so it can travel in an intent, as
 * DetailActivity reads it. writeToParcel and the Parcel constructor handle the stored fields in
 * the same fixed order, so a new field must go at the same place in both. playerState is neither
 * stored nor parcelled, so a parcelled copy starts at 0. Setting it fires notifyChange so that the
 * bound row redraws its play icon.
 */
package com.peltemex.callrecorder.repository.db.entities;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.peltemex.callrecorder.base.ObservableModel;

import java.util.Date;

@Entity(tableName = "recordings")
public class Recording extends ObservableModel implements Parcelable {

  @PrimaryKey(autoGenerate = true) public long id;
  public String path;
  public String name;
  public String number;
  public Date date;
  public long duration;
  public boolean favorite;
  public boolean deleted;
  public boolean incoming;
  public int source;
  public String packageName;

  /** 0 = not playing, 1 = playing, 2 = paused; not stored. */
  @Ignore private int playerState;

  public Recording() {
  }

  protected Recording(Parcel in) {
    id = in.readLong();
    path = in.readString();
    name = in.readString();
    number = in.readString();
    long time = in.readLong();
    // -1 stands for a null date, matching writeToParcel; a real date of exactly -1 ms would
    // therefore come back as null.
    date = time == -1 ? null : new Date(time);
    duration = in.readLong();
    // Each boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads as
    // true.
    favorite = in.readByte() != 0;
    deleted = in.readByte() != 0;
    incoming = in.readByte() != 0;
    source = in.readInt();
    packageName = in.readString();
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(id);
    dest.writeString(path);
    dest.writeString(name);
    dest.writeString(number);
    dest.writeLong(date == null ? -1 : date.getTime());
    dest.writeLong(duration);
    dest.writeByte((byte) (favorite ? 1 : 0));
    dest.writeByte((byte) (deleted ? 1 : 0));
    dest.writeByte((byte) (incoming ? 1 : 0));
    dest.writeInt(source);
    dest.writeString(packageName);
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Android looks up this public static CREATOR field to rebuild the object from a Parcel.
   */
  public static final Creator<Recording> CREATOR = new Creator<Recording>() {
    @Override public Recording createFromParcel(Parcel in) {
      return new Recording(in);
    }

    @Override public Recording[] newArray(int size) {
      return new Recording[size];
    }
  };

  public String getPath() {
    return path;
  }

  public String getName() {
    return name;
  }

  public Date getDate() {
    return date;
  }

  public long getDuration() {
    return duration;
  }

  public boolean isFavorite() {
    return favorite;
  }

  public void setFavorite(boolean favorite) {
    this.favorite = favorite;
  }

  public boolean isDeleted() {
    return deleted;
  }

  public void setDeleted(boolean deleted) {
    this.deleted = deleted;
  }

  public int getPlayerState() {
    return playerState;
  }

  public void setPlayerState(int playerState) {
    this.playerState = playerState;
    // Callbacks added through addOnPropertyChangedCallback, such as the one from the
    // RecordingViewHolder showing this recording, react to this change.
    notifyChange();
  }
}
