package com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.ArchiveDrill;
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.ArchivePractice;
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.ArchivedPracticeWithDrills;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO for archived practices and their drills. Each write runs in its own transaction. Reads
 * look up columns by name. The two relation queries attach each practice's drills, keyed by
 * practice id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PracticeArchiveDao_Impl implements PracticeArchiveDao {
  private final RoomDatabase __db;
  
  private final EntityInsertionAdapter<ArchivePractice> __insertionAdapterOfArchivePractice;
  
  private final EntityInsertionAdapter<ArchiveDrill> __insertionAdapterOfArchiveDrill;
  
  private final EntityDeletionOrUpdateAdapter<ArchivePractice> __deletionAdapterOfArchivePractice;
  
  public PracticeArchiveDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfArchivePractice = new EntityInsertionAdapter<ArchivePractice>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif turns an id of 0 into NULL so SQLite assigns a new key. With OR REPLACE, a
        // nonzero id that already exists overwrites that row.
        return "INSERT OR REPLACE INTO `archive_practices` (`id`,`practice_date`,`archived_by`,`archived_at`,`team_id`,`coach_notes`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ArchivePractice entity) {
        statement.bindLong(1, entity.getId());
        // practiceDate is bound without a null check, so it must be non-null. The nullable fields
        // below bind SQL NULL explicitly.
        statement.bindString(2, entity.getPracticeDate());
        if (entity.getArchivedBy() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getArchivedBy());
        }
        if (entity.getArchivedAt() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getArchivedAt());
        }
        if (entity.getTeamId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getTeamId());
        }
        if (entity.getCoachNotes() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getCoachNotes());
        }
      }
    };
    this.__insertionAdapterOfArchiveDrill = new EntityInsertionAdapter<ArchiveDrill>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Same id rule as for practices: 0 means a new row, and an existing nonzero id replaces
        // that drill.
        return "INSERT OR REPLACE INTO `archive_drills` (`id`,`archive_id`,`drill_order`,`drill_name`,`lead_coach`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ArchiveDrill entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getArchiveId());
        statement.bindLong(3, entity.getDrillOrder());
        if (entity.getDrillName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDrillName());
        }
        if (entity.getLeadCoach() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getLeadCoach());
        }
      }
    };
    this.__deletionAdapterOfArchivePractice = new EntityDeletionOrUpdateAdapter<ArchivePractice>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The match is on id alone, and the entity's other fields are ignored. An id with no row
        // deletes nothing and raises no error.
        return "DELETE FROM `archive_practices` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ArchivePractice entity) {
        // Only the id is bound; 0 matches no row unless a row really has id 0.
        statement.bindLong(1, entity.getId());
      }
    };
  }

  @Override
  public Object insertArchivePractice(final ArchivePractice practice,
      final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // This returns the rowid of the inserted row, which is the newly assigned id when the
          // practice's id was 0.
          final Long _result = __insertionAdapterOfArchivePractice.insertAndReturnId(practice);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertArchiveDrills(final List<ArchiveDrill> drills,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list is inserted in one transaction. If any drill fails, none of them are
          // kept.
          __insertionAdapterOfArchiveDrill.insert(drills);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteArchivePractice(final ArchivePractice practice,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfArchivePractice.handle(practice);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAllArchivedList(final Continuation<? super List<ArchivePractice>> $completion) {
    final String _sql = "SELECT * FROM archive_practices";
    // This query takes no arguments. The statement is released in the finally block once the
    // single read is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ArchivePractice>>() {
      @Override
      @NonNull
      public List<ArchivePractice> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPracticeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "practice_date");
          final int _cursorIndexOfArchivedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "archived_by");
          final int _cursorIndexOfArchivedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "archived_at");
          final int _cursorIndexOfTeamId = CursorUtil.getColumnIndexOrThrow(_cursor, "team_id");
          final int _cursorIndexOfCoachNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "coach_notes");
          // Sizing the list to the row count avoids growing it while rows are read.
          final List<ArchivePractice> _result = new ArrayList<ArchivePractice>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ArchivePractice _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpPracticeDate;
            _tmpPracticeDate = _cursor.getString(_cursorIndexOfPracticeDate);
            final String _tmpArchivedBy;
            if (_cursor.isNull(_cursorIndexOfArchivedBy)) {
              _tmpArchivedBy = null;
            } else {
              _tmpArchivedBy = _cursor.getString(_cursorIndexOfArchivedBy);
            }
            final String _tmpArchivedAt;
            if (_cursor.isNull(_cursorIndexOfArchivedAt)) {
              _tmpArchivedAt = null;
            } else {
              _tmpArchivedAt = _cursor.getString(_cursorIndexOfArchivedAt);
            }
            final Integer _tmpTeamId;
            // team_id can be NULL, so it is checked first. getInt alone would report NULL as 0.
            if (_cursor.isNull(_cursorIndexOfTeamId)) {
              _tmpTeamId = null;
            } else {
              _tmpTeamId = _cursor.getInt(_cursorIndexOfTeamId);
            }
            final String _tmpCoachNotes;
            if (_cursor.isNull(_cursorIndexOfCoachNotes)) {
              _tmpCoachNotes = null;
            } else {
              _tmpCoachNotes = _cursor.getString(_cursorIndexOfCoachNotes);
            }
            _item = new ArchivePractice(_tmpId,_tmpPracticeDate,_tmpArchivedBy,_tmpArchivedAt,_tmpTeamId,_tmpCoachNotes);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<ArchivedPracticeWithDrills>> getArchivedPracticesWithDrillsForTeam(
      final int teamId) {
    // Rows whose team_id is NULL or 0 match every teamId, so unassigned archives are listed for
    // all teams. Results come back with the highest id first.
    final String _sql = "SELECT * FROM archive_practices WHERE team_id = ? OR team_id IS NULL OR team_id = 0 ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, teamId);
    // The Flow re-runs the query whenever either table changes. Edits that touch only
    // archive_drills still emit a fresh list.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"archive_drills","archive_practices"}, new Callable<List<ArchivedPracticeWithDrills>>() {
      @Override
      @NonNull
      public List<ArchivedPracticeWithDrills> call() throws Exception {
        // The practice query and the drill fetch share one transaction, so both read the same
        // database state.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPracticeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "practice_date");
            final int _cursorIndexOfArchivedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "archived_by");
            final int _cursorIndexOfArchivedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "archived_at");
            final int _cursorIndexOfTeamId = CursorUtil.getColumnIndexOrThrow(_cursor, "team_id");
            final int _cursorIndexOfCoachNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "coach_notes");
            final LongSparseArray<ArrayList<ArchiveDrill>> _collectionArchiveDrills = new LongSparseArray<ArrayList<ArchiveDrill>>();
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfId);
              // The first pass only records each practice id with an empty list. A practice with
              // no drills then gets an empty list rather than null when it is looked up below.
              if (!_collectionArchiveDrills.containsKey(_tmpKey)) {
                _collectionArchiveDrills.put(_tmpKey, new ArrayList<ArchiveDrill>());
              }
            }
            // This rewinds to before the first row so the second pass reads every practice again.
            // Without it the loop below would see no rows.
            _cursor.moveToPosition(-1);
            __fetchRelationshiparchiveDrillsAscomCdfDesignStupidlysimpleappsPracticeplannerDataLocalArchiveDrill(_collectionArchiveDrills);
            final List<ArchivedPracticeWithDrills> _result = new ArrayList<ArchivedPracticeWithDrills>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final ArchivedPracticeWithDrills _item;
              final ArchivePractice _tmpPractice;
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              final String _tmpPracticeDate;
              _tmpPracticeDate = _cursor.getString(_cursorIndexOfPracticeDate);
              final String _tmpArchivedBy;
              if (_cursor.isNull(_cursorIndexOfArchivedBy)) {
                _tmpArchivedBy = null;
              } else {
                _tmpArchivedBy = _cursor.getString(_cursorIndexOfArchivedBy);
              }
              final String _tmpArchivedAt;
              if (_cursor.isNull(_cursorIndexOfArchivedAt)) {
                _tmpArchivedAt = null;
              } else {
                _tmpArchivedAt = _cursor.getString(_cursorIndexOfArchivedAt);
              }
              final Integer _tmpTeamId;
              if (_cursor.isNull(_cursorIndexOfTeamId)) {
                _tmpTeamId = null;
              } else {
                _tmpTeamId = _cursor.getInt(_cursorIndexOfTeamId);
              }
              final String _tmpCoachNotes;
              if (_cursor.isNull(_cursorIndexOfCoachNotes)) {
                _tmpCoachNotes = null;
              } else {
                _tmpCoachNotes = _cursor.getString(_cursorIndexOfCoachNotes);
              }
              _tmpPractice = new ArchivePractice(_tmpId,_tmpPracticeDate,_tmpArchivedBy,_tmpArchivedAt,_tmpTeamId,_tmpCoachNotes);
              final ArrayList<ArchiveDrill> _tmpDrillsCollection;
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              _tmpDrillsCollection = _collectionArchiveDrills.get(_tmpKey_1);
              _item = new ArchivedPracticeWithDrills(_tmpPractice,_tmpDrillsCollection);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The bound statement is reused on every re-run of the Flow. It is therefore released only
      // when this callable is finalized, not after each call.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<ArchivedPracticeWithDrills> getArchivedPracticeById(final int archiveId) {
    final String _sql = "SELECT * FROM archive_practices WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, archiveId);
    return CoroutinesRoom.createFlow(__db, true, new String[] {"archive_drills","archive_practices"}, new Callable<ArchivedPracticeWithDrills>() {
      @Override
      @Nullable
      public ArchivedPracticeWithDrills call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPracticeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "practice_date");
            final int _cursorIndexOfArchivedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "archived_by");
            final int _cursorIndexOfArchivedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "archived_at");
            final int _cursorIndexOfTeamId = CursorUtil.getColumnIndexOrThrow(_cursor, "team_id");
            final int _cursorIndexOfCoachNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "coach_notes");
            final LongSparseArray<ArrayList<ArchiveDrill>> _collectionArchiveDrills = new LongSparseArray<ArrayList<ArchiveDrill>>();
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionArchiveDrills.containsKey(_tmpKey)) {
                _collectionArchiveDrills.put(_tmpKey, new ArrayList<ArchiveDrill>());
              }
            }
            // This rewinds so moveToFirst below reads the practice row after the key-collecting
            // pass.
            _cursor.moveToPosition(-1);
            __fetchRelationshiparchiveDrillsAscomCdfDesignStupidlysimpleappsPracticeplannerDataLocalArchiveDrill(_collectionArchiveDrills);
            final ArchivedPracticeWithDrills _result;
            // With LIMIT 1 there is at most one row. When no practice has that id the result is
            // null, and the Flow emits null.
            if (_cursor.moveToFirst()) {
              final ArchivePractice _tmpPractice;
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              final String _tmpPracticeDate;
              _tmpPracticeDate = _cursor.getString(_cursorIndexOfPracticeDate);
              final String _tmpArchivedBy;
              if (_cursor.isNull(_cursorIndexOfArchivedBy)) {
                _tmpArchivedBy = null;
              } else {
                _tmpArchivedBy = _cursor.getString(_cursorIndexOfArchivedBy);
              }
              final String _tmpArchivedAt;
              if (_cursor.isNull(_cursorIndexOfArchivedAt)) {
                _tmpArchivedAt = null;
              } else {
                _tmpArchivedAt = _cursor.getString(_cursorIndexOfArchivedAt);
              }
              final Integer _tmpTeamId;
              if (_cursor.isNull(_cursorIndexOfTeamId)) {
                _tmpTeamId = null;
              } else {
                _tmpTeamId = _cursor.getInt(_cursorIndexOfTeamId);
              }
              final String _tmpCoachNotes;
              if (_cursor.isNull(_cursorIndexOfCoachNotes)) {
                _tmpCoachNotes = null;
              } else {
                _tmpCoachNotes = _cursor.getString(_cursorIndexOfCoachNotes);
              }
              _tmpPractice = new ArchivePractice(_tmpId,_tmpPracticeDate,_tmpArchivedBy,_tmpArchivedAt,_tmpTeamId,_tmpCoachNotes);
              final ArrayList<ArchiveDrill> _tmpDrillsCollection;
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              _tmpDrillsCollection = _collectionArchiveDrills.get(_tmpKey_1);
              _result = new ArchivedPracticeWithDrills(_tmpPractice,_tmpDrillsCollection);
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // No type converters are needed, because every column maps to an int, long or String.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  private void __fetchRelationshiparchiveDrillsAscomCdfDesignStupidlysimpleappsPracticeplannerDataLocalArchiveDrill(
      @NonNull final LongSparseArray<ArrayList<ArchiveDrill>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Too many keys for a single query's bind arguments: fetch in chunks.
    if (_map.size() > 999) {
      RelationUtil.recursiveFetchLongSparseArray(_map, true, (map) -> {
        __fetchRelationshiparchiveDrillsAscomCdfDesignStupidlysimpleappsPracticeplannerDataLocalArchiveDrill(map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // There is no ORDER BY, so drills are added to each list in the order SQLite returns them, not
    // sorted by drill_order.
    _stringBuilder.append("SELECT `id`,`archive_id`,`drill_order`,`drill_name`,`lead_coach` FROM `archive_drills` WHERE `archive_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "archive_id");
      // If archive_id is absent from the result, the method returns early and every list in the
      // map stays empty.
      if (_itemKeyIndex == -1) {
        return;
      }
      // These fixed positions depend on the column order in the SELECT built above. Reordering
      // that column list means renumbering these.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfArchiveId = 1;
      final int _cursorIndexOfDrillOrder = 2;
      final int _cursorIndexOfDrillName = 3;
      final int _cursorIndexOfLeadCoach = 4;
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<ArchiveDrill> _tmpRelation = _map.get(_tmpKey);
        // Rows whose archive_id is not a key in the map are skipped.
        if (_tmpRelation != null) {
          final ArchiveDrill _item_1;
          final int _tmpId;
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          final int _tmpArchiveId;
          _tmpArchiveId = _cursor.getInt(_cursorIndexOfArchiveId);
          final int _tmpDrillOrder;
          _tmpDrillOrder = _cursor.getInt(_cursorIndexOfDrillOrder);
          final String _tmpDrillName;
          if (_cursor.isNull(_cursorIndexOfDrillName)) {
            _tmpDrillName = null;
          } else {
            _tmpDrillName = _cursor.getString(_cursorIndexOfDrillName);
          }
          final String _tmpLeadCoach;
          if (_cursor.isNull(_cursorIndexOfLeadCoach)) {
            _tmpLeadCoach = null;
          } else {
            _tmpLeadCoach = _cursor.getString(_cursorIndexOfLeadCoach);
          }
          _item_1 = new ArchiveDrill(_tmpId,_tmpArchiveId,_tmpDrillOrder,_tmpDrillName,_tmpLeadCoach);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
