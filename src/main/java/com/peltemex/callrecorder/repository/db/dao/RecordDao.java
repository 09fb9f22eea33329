/*
 * Room queries on the recordings table, newest date first. The two LiveData queries emit again
 * whenever the table changes, while getFavorites returns a one-off list that leaves out rows
 * marked deleted. update matches rows by primary key and returns the count changed; insert returns
 * the new row id.
 */
package com.peltemex.callrecorder.repository.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.peltemex.callrecorder.repository.db.entities.Recording;

import java.util.List;

@Dao
public interface RecordDao {

  @Query("SELECT * FROM recordings ORDER BY date DESC")
  LiveData<List<Recording>> getAll();

  @Query("SELECT * FROM recordings WHERE favorite = :favorite ORDER BY date DESC")
  LiveData<List<Recording>> getByFavorite(boolean favorite);

  @Query("SELECT * FROM recordings WHERE favorite = 1 AND deleted = 0 ORDER BY date DESC")
  List<Recording> getFavorites();

  @Update
  int update(Recording recording);

  @Insert
  long insert(Recording recording);
}
