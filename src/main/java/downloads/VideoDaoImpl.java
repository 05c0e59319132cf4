package downloads;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import entities.DownloadVideoEntity;
import entities.RecentVideo;
import entities.TabContainerItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import room.EntityDeletionOrUpdateAdapter;
import room.EntityInsertionAdapter;
import room.RoomSQLiteQuery;
import room.SharedSQLiteStatement;
import room.util.CursorUtil;
import room.util.DBUtil;

import sqlite.SupportSQLiteStatement;

/**
 * DAO over DownloadVideosEntity, RecentVideoEntity and TabContainersItems. Inserts use OR ABORT,
 * so a constraint conflict aborts the statement with an exception instead of replacing the row as
 * the audio DAO does.
 */
public final class VideoDaoImpl implements VideoDao {
    private final RoomDatabase __db;
    private final EntityDeletionOrUpdateAdapter<DownloadVideoEntity> __deletionAdapterOfDownloadVideoEntity;
    private final EntityInsertionAdapter<DownloadVideoEntity> __insertionAdapterOfDownloadVideoEntity;
    private final EntityInsertionAdapter<RecentVideo> __insertionAdapterOfRecentVideo;
    private final EntityInsertionAdapter<TabContainerItemEntity> __insertionAdapterOfTabContainerItemEntity;
    private final SharedSQLiteStatement __preparedStmtOfClearRecent;
    private final EntityDeletionOrUpdateAdapter<DownloadVideoEntity> __updateAdapterOfDownloadVideoEntity;

    public VideoDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfTabContainerItemEntity = new EntityInsertionAdapter<TabContainerItemEntity>(roomDatabase) {
            @Override
            public String d() {
                // An id of 0 becomes NULL via nullif. This table stores only the id.
                return "INSERT OR ABORT INTO `TabContainersItems` (`id`) VALUES (nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TabContainerItemEntity tabContainerItemEntity) {
                statement.bindLong(1, tabContainerItemEntity.getId());
            }
        };
        this.__insertionAdapterOfDownloadVideoEntity = new EntityInsertionAdapter<DownloadVideoEntity>(roomDatabase) {
            @Override
            public String d() {
                // Placeholders 1 to 9 follow this column list, and bind below fills them in the
                // same order.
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
                if (downloadVideoEntity.getVideoDuration() == null) {
                    statement.bindNull(6);
                } else {
                    // videoDuration is a String here and is bound as text, unlike the integer
                    // duration of the audio table.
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
                // finished is stored as 1 or 0, because SQLite has no separate boolean type.
                statement.bindLong(9, downloadVideoEntity.isFinished() ? 1L : 0L);
            }
        };
        this.__insertionAdapterOfRecentVideo = new EntityInsertionAdapter<RecentVideo>(roomDatabase) {
            @Override
            public String d() {
                // Same nullif rule for id. Placeholders 1 to 8 follow this column list.
                return "INSERT OR ABORT INTO `RecentVideoEntity` (`id`,`videoSeekPosition`,`containerId`,`videoTitle`,`videoDesc`,`videoDuration`,`videoThumbnail`,`videoUrl`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RecentVideo recentVideo) {
                statement.bindLong(1, recentVideo.getId());
                if (recentVideo.getVideoSeekPosition() == null) {
                    statement.bindNull(2);
                } else {
                    // Seek position and container id bind as integers, and NULL when absent.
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
            public String d() {
                // Matches on id alone. Every other field is ignored.
                return "DELETE FROM `DownloadVideosEntity` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DownloadVideoEntity downloadVideoEntity) {
                statement.bindLong(1, downloadVideoEntity.getId());
            }
        };
        this.__updateAdapterOfDownloadVideoEntity = new EntityDeletionOrUpdateAdapter<DownloadVideoEntity>(roomDatabase) {
            @Override
            public String d() {
                // id is rewritten to itself: parameters 1 and 10 both come from getId(), so the
                // matched row keeps its id.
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
                // The WHERE id must be the same value as parameter 1, or the update would move the
                // row to a new id.
                statement.bindLong(10, downloadVideoEntity.getId());
            }
        };
        this.__preparedStmtOfClearRecent = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String d() {
                // No WHERE clause, so every recent-video row is removed.
                return "DELETE FROM RecentVideoEntity";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void clearRecent() {
        this.__db.d();
        // The shared statement is taken before the transaction block and is handed back by release
        // in finally, even when execution throws.
        SupportSQLiteStatement statement = this.__preparedStmtOfClearRecent.a();
        this.__db.e();
        try {
            statement.t();
            this.__db.B();
        } finally {
            // i() runs before release on both success and failure.
            this.__db.i();
            this.__preparedStmtOfClearRecent.release(statement);
        }
    }

    @Override
    public void insertDownload(DownloadVideoEntity downloadVideoEntity) {
        this.__db.d();
        // B() is reached only if the insert returns normally. i() runs in finally on every path.
        this.__db.e();
        try {
            this.__insertionAdapterOfDownloadVideoEntity.h(downloadVideoEntity);
            this.__db.B();
        } finally {
            this.__db.i();
        }
    }

    @Override
    public void insertRecent(RecentVideo recentVideo) {
        this.__db.d();
        // Same pattern as insertDownload.
        this.__db.e();
        try {
            this.__insertionAdapterOfRecentVideo.h(recentVideo);
            this.__db.B();
        } finally {
            this.__db.i();
        }
    }

    @Override
    public List<RecentVideo> getRecent() {
        // No ORDER BY is applied, so rows come back in whatever order the database returns them.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM RecentVideoEntity", 0);
        this.__db.d();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            int idIndex = CursorUtil.e(cursor, "id");
            int videoSeekPositionIndex = CursorUtil.e(cursor, "videoSeekPosition");
            int containerIdIndex = CursorUtil.e(cursor, "containerId");
            int videoTitleIndex = CursorUtil.e(cursor, "videoTitle");
            int videoDescIndex = CursorUtil.e(cursor, "videoDesc");
            int videoDurationIndex = CursorUtil.e(cursor, "videoDuration");
            int videoThumbnailIndex = CursorUtil.e(cursor, "videoThumbnail");
            int videoUrlIndex = CursorUtil.e(cursor, "videoUrl");
            // Presized to the row count. An empty table yields an empty list, never null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                RecentVideo recentVideo = new RecentVideo();
                // id is read without a null check. Other columns map SQL NULL to Java null.
                recentVideo.setId(cursor.getInt(idIndex));
                recentVideo.setVideoSeekPosition(cursor.isNull(videoSeekPositionIndex) ? null : Integer.valueOf(cursor.getInt(videoSeekPositionIndex)));
                recentVideo.setContainerId(cursor.isNull(containerIdIndex) ? null : Integer.valueOf(cursor.getInt(containerIdIndex)));
                recentVideo.setVideoTitle(cursor.isNull(videoTitleIndex) ? null : cursor.getString(videoTitleIndex));
                recentVideo.setVideoDesc(cursor.isNull(videoDescIndex) ? null : cursor.getString(videoDescIndex));
                // videoDuration is read back as a String, matching how it is bound on insert.
                recentVideo.setVideoDuration(cursor.isNull(videoDurationIndex) ? null : cursor.getString(videoDurationIndex));
                recentVideo.setVideoThumbnail(cursor.isNull(videoThumbnailIndex) ? null : cursor.getString(videoThumbnailIndex));
                recentVideo.setVideoUrl(cursor.isNull(videoUrlIndex) ? null : cursor.getString(videoUrlIndex));
                arrayList.add(recentVideo);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.o();
        }
    }
}
