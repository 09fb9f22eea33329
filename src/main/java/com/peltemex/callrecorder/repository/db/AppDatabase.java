/*
 * Room database at schema version 1 with the single recordings table. Its converters store
 * Recording.date as a nullable epoch-millisecond Long, and a null stays null in both directions.
 * Because exportSchema is false, no schema file is written at build time.
 */
package com.peltemex.callrecorder.repository.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import com.peltemex.callrecorder.repository.db.dao.RecordDao;
import com.peltemex.callrecorder.repository.db.entities.Recording;

import java.util.Date;

@Database(entities = {Recording.class}, version = 1, exportSchema = false)
@TypeConverters(AppDatabase.Converters.class)
public abstract class AppDatabase extends RoomDatabase {

  public abstract RecordDao recordDao();

  public static class Converters {
    @TypeConverter public static Date toDate(Long time) {
      return time == null ? null : new Date(time);
    }

    @TypeConverter public static Long fromDate(Date date) {
      return date == null ? null : date.getTime();
    }
  }
}
