/*
 * Room data-access code for the recently played table. Writes use three precompiled statements: an
 * insert adapter, a delete-by-entity adapter and a shared delete-by-id statement. Each runs in its
 * own transaction that commits only when no exception escapes. Scalar reads share queryInt, which
 * runs a pooled query and frees the cursor and query in every case. getAll maps each column back
 * onto a fresh MediaItem. getCount, getFirstItemId and deleteById together are enough to drop the
 * oldest row once the table grows past some size, and countByUrl can check for a stream before
 * inserting.
 */
package downloads;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import entities.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DAO for table recentplayedentity (recently played songs). Inserts use REPLACE, so a song whose
 * streamUrl is already stored moves to a new, highest id.
 */
public final class RecentVideoDaoImpl implements RecentVideoDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<MediaItem> __insertionAdapterOfMediaItem;
    private final EntityDeletionOrUpdateAdapter<MediaItem> __deletionAdapterOfMediaItem;
    /**
     * Compiled once and handed out by acquire. It must be released after each use so the next
     * caller can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    public RecentVideoDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfMediaItem = new EntityInsertionAdapter<MediaItem>(roomDatabase) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns id 0 into NULL. A MediaItem still at its default id therefore
                // gets an id from the table, while a non-zero id targets that exact row.
                return "INSERT OR REPLACE INTO `recentplayedentity` (`id`,`titleText`,`subTitle`,`genre`,`duration`,`description`,`imageUrl`,`streamUrl`,`downloadUrl`,`itemResourceId`,`itemTypeId`,`contentPartnerId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MediaItem mediaItem) {
                // A 0 bound here becomes NULL through the nullif in the SQL above.
                statement.bindLong(1, mediaItem.getId());
                // Each nullable field binds SQL NULL when absent, so a missing value stays NULL
                // rather than becoming an empty string or 0.
                if (mediaItem.getTitleText() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, mediaItem.getTitleText());
                }
                if (mediaItem.getSubTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, mediaItem.getSubTitle());
                }
                if (mediaItem.getGenre() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, mediaItem.getGenre());
                }
                if (mediaItem.getDuration() == null) {
                    statement.bindNull(5);
                } else {
                    // The Integer is unboxed only after the null check above, which keeps intValue
                    // from throwing.
                    statement.bindLong(5, mediaItem.getDuration().intValue());
                }
                if (mediaItem.getDescription() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, mediaItem.getDescription());
                }
                if (mediaItem.getImageUrl() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, mediaItem.getImageUrl());
                }
                if (mediaItem.getStreamUrl() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, mediaItem.getStreamUrl());
                }
                if (mediaItem.getDownloadUrl() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, mediaItem.getDownloadUrl());
                }
                if (mediaItem.getItemResourceId() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, mediaItem.getItemResourceId().intValue());
                }
                if (mediaItem.getItemTypeId() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, mediaItem.getItemTypeId().intValue());
                }
                if (mediaItem.getContentPartnerId() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, mediaItem.getContentPartnerId().intValue());
                }
            }
        };
        this.__deletionAdapterOfMediaItem = new EntityDeletionOrUpdateAdapter<MediaItem>(roomDatabase) {
            @Override
            public String createQuery() {
                // Deletes by id alone and ignores the item's other fields, so the id must be the
                // one the row was stored under, as getAll returns it.
                return "DELETE FROM `recentplayedentity` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MediaItem mediaItem) {
                statement.bindLong(1, mediaItem.getId());
            }
        };
        // Same effect as the adapter delete, but keyed by a bare int for callers that hold only an
        // id, such as the result of getFirstItemId.
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM recentplayedentity WHERE id = ?";
            }
        };
    }

    /**
     * Every column is a String or an int, so no converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /** Reads column 0 of the first row as an int, 0 when there is no row or it is NULL. */
    private int queryInt(RoomSQLiteQuery query) {
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            // Releasing returns the query to Room's shared pool, so a query object must not be
            // used after queryInt returns.
            query.release();
        }
    }

    @Override
    public int countByUrl(String streamUrl) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM recentplayedentity WHERE streamUrl = ?", 1);
        // A null URL binds NULL, and streamUrl = NULL is never true in SQL. countByUrl(null)
        // therefore returns 0 even when rows have no streamUrl.
        if (streamUrl == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, streamUrl);
        }
        return queryInt(query);
    }

    @Override
    public int getCount() {
        // Takes no bind arguments. COUNT(*) yields one row, so an empty table returns 0.
        return queryInt(RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM recentplayedentity", 0));
    }

    /**
     * On an empty table MIN yields a single NULL row, so queryInt returns 0. A caller needs
     * getCount to tell that apart from a real id.
     */
    @Override
    public int getFirstItemId() {
        // The oldest row has the lowest id.
        return queryInt(RoomSQLiteQuery.acquire("SELECT MIN(id) FROM recentplayedentity", 0));
    }

    @Override
    public void deleteById(int id) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleteById.acquire();
        // Bound before the transaction opens. An id with no row deletes nothing.
        statement.bindLong(1, id);
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Runs after endTransaction in finally, so the shared statement is returned even if
            // the delete throws.
            this.__preparedStmtOfDeleteById.release(statement);
        }
    }

    @Override
    public void delete(MediaItem mediaItem) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfMediaItem.handle(mediaItem);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<MediaItem> getAll() {
        // Oldest first; the recently played screen reverses the list.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM recentplayedentity ORDER BY id", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Indexes are looked up once by name, so the mapping does not depend on column order
            // in SELECT *. A missing column throws before any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int titleTextIndex = CursorUtil.getColumnIndexOrThrow(cursor, "titleText");
            int subTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "subTitle");
            int genreIndex = CursorUtil.getColumnIndexOrThrow(cursor, "genre");
            int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int imageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imageUrl");
            int streamUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "streamUrl");
            int downloadUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadUrl");
            int itemResourceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemResourceId");
            int itemTypeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemTypeId");
            int contentPartnerIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contentPartnerId");
            // Presized to the row count. An empty table yields an empty list, never null.
            List<MediaItem> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                MediaItem mediaItem = new MediaItem();
                mediaItem.setId(cursor.getInt(idIndex));
                // Every nullable column is checked with isNull first, so NULL maps back to null
                // rather than 0 or an empty string, mirroring the NULL binding in insert.
                mediaItem.setTitleText(cursor.isNull(titleTextIndex) ? null : cursor.getString(titleTextIndex));
                mediaItem.setSubTitle(cursor.isNull(subTitleIndex) ? null : cursor.getString(subTitleIndex));
                mediaItem.setGenre(cursor.isNull(genreIndex) ? null : cursor.getString(genreIndex));
                mediaItem.setDuration(cursor.isNull(durationIndex) ? null : Integer.valueOf(cursor.getInt(durationIndex)));
                mediaItem.setDescription(cursor.isNull(descriptionIndex) ? null : cursor.getString(descriptionIndex));
                mediaItem.setImageUrl(cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex));
                mediaItem.setStreamUrl(cursor.isNull(streamUrlIndex) ? null : cursor.getString(streamUrlIndex));
                mediaItem.setDownloadUrl(cursor.isNull(downloadUrlIndex) ? null : cursor.getString(downloadUrlIndex));
                mediaItem.setItemResourceId(cursor.isNull(itemResourceIdIndex) ? null : Integer.valueOf(cursor.getInt(itemResourceIdIndex)));
                mediaItem.setItemTypeId(cursor.isNull(itemTypeIdIndex) ? null : Integer.valueOf(cursor.getInt(itemTypeIdIndex)));
                mediaItem.setContentPartnerId(cursor.isNull(contentPartnerIdIndex) ? null : Integer.valueOf(cursor.getInt(contentPartnerIdIndex)));
                list.add(mediaItem);
            }
            return list;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void insert(MediaItem mediaItem) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The row id SQLite assigns is not copied back into mediaItem, which keeps id 0 after
            // inserting a new item.
            this.__insertionAdapterOfMediaItem.insert(mediaItem);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
