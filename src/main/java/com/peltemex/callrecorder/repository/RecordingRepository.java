/*
 * Wraps the DAO's update so that a RuntimeException from Room is logged and turned into -1 rather
 * than thrown. Callers can tell a failure (-1) from a call that matched no row (0).
 */
package com.peltemex.callrecorder.repository;

import com.peltemex.callrecorder.repository.db.dao.RecordDao;
import com.peltemex.callrecorder.repository.db.entities.Recording;

import timber.log.Timber;

public class RecordingRepository {

  private final RecordDao recordDao;

  public RecordingRepository(RecordDao recordDao) {
    this.recordDao = recordDao;
  }

  /** Returns the number of rows updated, or -1 when the update failed. */
  public int update(Recording recording) {
    try {
      return recordDao.update(recording);
    } catch (RuntimeException e) {
      Timber.e(e, "update failed");
      return -1;
    }
  }
}
