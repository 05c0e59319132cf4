/*
 * Implements VideoDao on the DownloadVideosEntity and RecentVideoEntity tables, preparing
 * statement adapters once in the constructor for reuse by the methods. Each write runs one adapter
 * or the shared clear statement inside a transaction. The transaction is marked successful only
 * after that statement returns, so an exception leaves it unmarked when endTransaction runs.
 * getRecentVideos maps every RecentVideoEntity row to a RecentVideo, closing the cursor and
 * releasing the pooled query in finally. The inserts here use INSERT OR ABORT, so a constraint
 * conflict makes the call throw rather than replace data.
 */
package downloads;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import entities.DownloadVideoEntity;
import entities.RecentVideo;
import entities.TabContainerItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class VideoDaoImpl implements VideoDao {
    /**
     * The database that every adapter, statement and query in this class runs against.
     */
    private final RoomDatabase __db;
    private final EntityDeletionOrUpdateAdapter<DownloadVideoEntity> __deletionAdapterOfDownloadVideoEntity;
    /**
     * Used by insertDownload.
     */
    private final EntityInsertionAdapter<DownloadVideoEntity> __insertionAdapterOfDownloadVideoEntity;
    /**
     * Used by insert(RecentVideo).
     */
    private final EntityInsertionAdapter<RecentVideo> __insertionAdapterOfRecentVideo;
    private final EntityInsertionAdapter<TabContainerItemEntity> __insertionAdapterOfTabContainerItemEntity;
    /**
     * Used by clearHistory; one compiled statement that is acquired per call and must be released
     * after each use.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearRecent;
    private final EntityDeletionOrUpdateAdapter<DownloadVideoEntity> __updateAdapterOfDownloadVideoEntity;

    public VideoDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfTabContainerItemEntity = new EntityInsertionAdapter<TabContainerItemEntity>(roomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `TabContainersItems` (`id`) VALUES (nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TabContainerItemEntity tabContainerItemEntity) {
                statement.bindLong(1, tabContainerItemEntity.getId());
            }
        };
        // Placeholders 1 to 9 follow the createQuery column list; the finish_by column is filled
        // from getFinishBy.
        this.__insertionAdapterOfDownloadVideoEntity = new EntityInsertionAdapter<DownloadVideoEntity>(roomDatabase) {
            @Override
            public String createQuery() {
                // OR ABORT: a row that violates a table constraint aborts the statement and the
                // insert throws. insertDownload then skips setTransactionSuccessful, and
                // endTransaction ends the transaction without committing.
                return "INSERT OR ABORT INTO `DownloadVideosEntity` (`id`,`imageUrl`,`videoUrl`,`videoTitle`,`genre`,`videoDuration`,`description`,`finish_by`,`finished`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DownloadVideoEntity downloadVideoEntity) {
                statement.bindLong(1, downloadVideoEntity.getId());
                if (downloadVideoEntity.getImageUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, downloadVideoEntity.getImageUrl());
                }
                if (downloadVideoEntity.getVideoUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, downloadVideoEntity.getVideoUrl());
                }
                if (downloadVideoEntity.getVideoTitle() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, downloadVideoEntity.getVideoTitle());
                }
                if (downloadVideoEntity.getGenre() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, downloadVideoEntity.getGenre());
                }
                // videoDuration is a String here and is bound with bindString, unlike the Integer
                // duration of audio rows.
                if (downloadVideoEntity.getVideoDuration() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, downloadVideoEntity.getVideoDuration());
                }
                if (downloadVideoEntity.getDescription() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, downloadVideoEntity.getDescription());
                }
                if (downloadVideoEntity.getFinishBy() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, downloadVideoEntity.getFinishBy());
                }
                // The boolean is stored as 1 or 0, for example finished == true gives 1. Nothing
                // is null-checked because the getter returns a primitive.
                statement.bindLong(9, downloadVideoEntity.isFinished() ? 1L : 0L);
            }
        };
        // Placeholders 1 to 8 follow the RecentVideoEntity column list; an id of 0 is inserted as
        // NULL through nullif(?, 0).
        this.__insertionAdapterOfRecentVideo = new EntityInsertionAdapter<RecentVideo>(roomDatabase) {
            @Override
            public String createQuery() {
                // A constraint conflict on RecentVideoEntity also throws, so insert(RecentVideo)
                // does not silently update an existing entry.
                return "INSERT OR ABORT INTO `RecentVideoEntity` (`id`,`videoSeekPosition`,`containerId`,`videoTitle`,`videoDesc`,`videoDuration`,`videoThumbnail`,`videoUrl`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RecentVideo recentVideo) {
                statement.bindLong(1, recentVideo.getId());
                if (recentVideo.getVideoSeekPosition() == null) {
                    statement.bindNull(2);
                } else {
                    // The seek position and the container id are nullable Integers; null binds SQL
                    // NULL, and any other value is bound as a long.
                    statement.bindLong(2, recentVideo.getVideoSeekPosition().intValue());
                }
                if (recentVideo.getContainerId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, recentVideo.getContainerId().intValue());
                }
                if (recentVideo.getVideoTitle() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, recentVideo.getVideoTitle());
                }
                if (recentVideo.getVideoDesc() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, recentVideo.getVideoDesc());
                }
                if (recentVideo.getVideoDuration() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, recentVideo.getVideoDuration());
                }
                if (recentVideo.getVideoThumbnail() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, recentVideo.getVideoThumbnail());
                }
                if (recentVideo.getVideoUrl() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, recentVideo.getVideoUrl());
                }
            }
        };
        this.__deletionAdapterOfDownloadVideoEntity = new EntityDeletionOrUpdateAdapter<DownloadVideoEntity>(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM `DownloadVideosEntity` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DownloadVideoEntity downloadVideoEntity) {
                statement.bindLong(1, downloadVideoEntity.getId());
            }
        };
        this.__updateAdapterOfDownloadVideoEntity = new EntityDeletionOrUpdateAdapter<DownloadVideoEntity>(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `DownloadVideosEntity` SET `id` = ?,`imageUrl` = ?,`videoUrl` = ?,`videoTitle` = ?,`genre` = ?,`videoDuration` = ?,`description` = ?,`finish_by` = ?,`finished` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DownloadVideoEntity downloadVideoEntity) {
                statement.bindLong(1, downloadVideoEntity.getId());
                if (downloadVideoEntity.getImageUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, downloadVideoEntity.getImageUrl());
                }
                if (downloadVideoEntity.getVideoUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, downloadVideoEntity.getVideoUrl());
                }
                if (downloadVideoEntity.getVideoTitle() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, downloadVideoEntity.getVideoTitle());
                }
                if (downloadVideoEntity.getGenre() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, downloadVideoEntity.getGenre());
                }
                if (downloadVideoEntity.getVideoDuration() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, downloadVideoEntity.getVideoDuration());
                }
                if (downloadVideoEntity.getDescription() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, downloadVideoEntity.getDescription());
                }
                if (downloadVideoEntity.getFinishBy() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, downloadVideoEntity.getFinishBy());
                }
                statement.bindLong(9, downloadVideoEntity.isFinished() ? 1L : 0L);
                statement.bindLong(10, downloadVideoEntity.getId());
            }
        };
        // No WHERE clause, so executing this statement removes every row of RecentVideoEntity.
        this.__preparedStmtOfClearRecent = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM RecentVideoEntity";
            }
        };
    }

    /**
     * Returns an empty list: this DAO declares no converter classes.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void clearHistory() {
        this.__db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction begins; the finally block gives it back
        // to the shared pool even when the delete throws.
        SupportSQLiteStatement statement = this.__preparedStmtOfClearRecent.acquire();
        this.__db.beginTransaction();
        try {
            // The number of deleted rows that this call returns is ignored; clearing an already
            // empty table succeeds.
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            // endTransaction() runs before release on both success and failure.
            this.__db.endTransaction();
            this.__preparedStmtOfClearRecent.release(statement);
        }
    }

    @Override
    public void insertDownload(DownloadVideoEntity downloadVideoEntity) {
        this.__db.assertNotSuspendingTransaction();
        // setTransactionSuccessful() is reached only if the insert returns normally. endTransaction() runs in finally on every path.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfDownloadVideoEntity.insert(downloadVideoEntity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insert(RecentVideo recentVideo) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfRecentVideo.insert(recentVideo);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<RecentVideo> getRecentVideos() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM RecentVideoEntity", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Indices are looked up by column name, so the order of columns in SELECT * does not
            // matter; a missing column throws.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int videoSeekPositionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "videoSeekPosition");
            int containerIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "containerId");
            int videoTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "videoTitle");
            int videoDescIndex = CursorUtil.getColumnIndexOrThrow(cursor, "videoDesc");
            int videoDurationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "videoDuration");
            int videoThumbnailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "videoThumbnail");
            int videoUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "videoUrl");
            // Sized to the row count. An empty table returns an empty list, never null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                RecentVideo recentVideo = new RecentVideo();
                // id is read without a null check; the other columns go through isNull first.
                recentVideo.setId(cursor.getInt(idIndex));
                // A NULL seek position stays null; without the isNull check getInt would return 0,
                // which reads as a real position at the start.
                recentVideo.setVideoSeekPosition(cursor.isNull(videoSeekPositionIndex) ? null : Integer.valueOf(cursor.getInt(videoSeekPositionIndex)));
                recentVideo.setContainerId(cursor.isNull(containerIdIndex) ? null : Integer.valueOf(cursor.getInt(containerIdIndex)));
                recentVideo.setVideoTitle(cursor.isNull(videoTitleIndex) ? null : cursor.getString(videoTitleIndex));
                recentVideo.setVideoDesc(cursor.isNull(videoDescIndex) ? null : cursor.getString(videoDescIndex));
                recentVideo.setVideoDuration(cursor.isNull(videoDurationIndex) ? null : cursor.getString(videoDurationIndex));
                recentVideo.setVideoThumbnail(cursor.isNull(videoThumbnailIndex) ? null : cursor.getString(videoThumbnailIndex));
                recentVideo.setVideoUrl(cursor.isNull(videoUrlIndex) ? null : cursor.getString(videoUrlIndex));
                arrayList.add(recentVideo);
            }
            // Returns one RecentVideo for each row of RecentVideoEntity.
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
