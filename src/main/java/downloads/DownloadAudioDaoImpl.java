/*
 * Implements DownloadAudioDao on the downloadaudiosentity table with androidx.room helpers,
 * building its statement adapters once in the constructor for reuse on every call. The read
 * methods acquire a pooled RoomSQLiteQuery, run it through DBUtil.query, and close the cursor and
 * release the query in finally. insert and delete run their adapter inside a transaction that is
 * marked successful only after the adapter returns. Each of the five DAO methods calls
 * assertNotSuspendingTransaction before touching the database.
 */
package downloads;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import entities.DownloadAudioEntity;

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

public final class DownloadAudioDaoImpl implements DownloadAudioDao {
    /**
     * The database that every adapter, statement and query in this class runs against.
     */
    private final RoomDatabase __db;
    private final EntityDeletionOrUpdateAdapter<DownloadAudioEntity> __deletionAdapterOfDownloadAudioEntity;
    /**
     * Used by insert; its bind positions and createQuery column list must stay in the same order.
     */
    private final EntityInsertionAdapter<DownloadAudioEntity> __insertionAdapterOfDownloadAudioEntity;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByRowId;

    public DownloadAudioDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Placeholders 1 to 12 follow the column list in createQuery: id, titleText, subTitle,
        // genre, duration, description, imageUrl, streamUrl, downloadUrl, itemResourceId,
        // itemTypeId, contentPartnerId. Reordering one side without the other stores values in the
        // wrong columns.
        this.__insertionAdapterOfDownloadAudioEntity = new EntityInsertionAdapter<DownloadAudioEntity>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, DownloadAudioEntity downloadAudioEntity) {
                // The id is always bound as a number; the nullif(?, 0) in the SQL turns an id of 0
                // into NULL.
                statement.bindLong(1, downloadAudioEntity.getId());
                if (downloadAudioEntity.getTitleText() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, downloadAudioEntity.getTitleText());
                }
                if (downloadAudioEntity.getSubTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, downloadAudioEntity.getSubTitle());
                }
                if (downloadAudioEntity.getGenre() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, downloadAudioEntity.getGenre());
                }
                if (downloadAudioEntity.getDuration() == null) {
                    statement.bindNull(5);
                } else {
                    // Integer fields are bound through intValue as longs; a null Integer becomes
                    // SQL NULL, not 0.
                    statement.bindLong(5, downloadAudioEntity.getDuration().intValue());
                }
                if (downloadAudioEntity.getDescription() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, downloadAudioEntity.getDescription());
                }
                if (downloadAudioEntity.getImageUrl() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, downloadAudioEntity.getImageUrl());
                }
                if (downloadAudioEntity.getStreamUrl() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, downloadAudioEntity.getStreamUrl());
                }
                if (downloadAudioEntity.getDownloadUrl() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, downloadAudioEntity.getDownloadUrl());
                }
                if (downloadAudioEntity.getItemResourceId() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, downloadAudioEntity.getItemResourceId().intValue());
                }
                if (downloadAudioEntity.getItemTypeId() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, downloadAudioEntity.getItemTypeId().intValue());
                }
                if (downloadAudioEntity.getContentPartnerId() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, downloadAudioEntity.getContentPartnerId().intValue());
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE means a row that conflicts with an existing one replaces it instead
                // of failing. Inserting an entity with id 5 while row 5 exists overwrites that
                // row.
                return "INSERT OR REPLACE INTO `downloadaudiosentity` (`id`,`titleText`,`subTitle`,`genre`,`duration`,`description`,`imageUrl`,`streamUrl`,`downloadUrl`,`itemResourceId`,`itemTypeId`,`contentPartnerId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Used by delete. Rows are matched on id alone, so the entity's other fields play no part
        // in the delete.
        this.__deletionAdapterOfDownloadAudioEntity = new EntityDeletionOrUpdateAdapter<DownloadAudioEntity>(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM `downloadaudiosentity` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DownloadAudioEntity downloadAudioEntity) {
                statement.bindLong(1, downloadAudioEntity.getId());
            }
        };
        this.__preparedStmtOfDeleteByRowId = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM downloadaudiosentity WHERE ROWID = ?";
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
    public int countByTitle(String title) {
        int result = 0;
        // One argument slot. When title is null, NULL is bound, and because titleText = NULL never
        // matches in SQL, countByTitle(null) returns 0 even if some rows have a null title.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM downloadaudiosentity WHERE titleText = ?", 1);
        if (title == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, title);
        }
        this.__db.assertNotSuspendingTransaction();
        // false asks for no cursor copy and null means no cancellation signal.
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // the number of matching rows
            if (cursor.moveToFirst()) {
                // COUNT(*) always produces one row, so moveToFirst succeeds; the default of 0 only
                // covers a cursor with no rows.
                result = cursor.getInt(0);
            }
            return result;
        } finally {
            // The cursor is closed before the query goes back to the pool; the query must not be
            // used after release.
            cursor.close();
            query.release();
        }
    }

    @Override
    public int countByUrl(String streamUrl) {
        // Same rules as countByTitle: a null streamUrl binds NULL and matches no rows, giving 0.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM downloadaudiosentity WHERE streamUrl = ?", 1);
        if (streamUrl == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, streamUrl);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void delete(DownloadAudioEntity downloadAudioEntity) {
        this.__db.assertNotSuspendingTransaction();
        // endTransaction() sits in finally, so it runs even when handle throws. setTransactionSuccessful() is reached only if handle
        // returns normally.
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfDownloadAudioEntity.handle(downloadAudioEntity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<DownloadAudioEntity> getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM downloadaudiosentity", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Indices are resolved by column name, so the order of columns in SELECT * does not
            // matter; a missing column makes getColumnIndexOrThrow throw.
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
            // getCount sizes the list up front to the number of rows.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                DownloadAudioEntity downloadAudioEntity = new DownloadAudioEntity();
                // id is read with getInt and no null check; every other column is checked with
                // isNull first.
                downloadAudioEntity.setId(cursor.getInt(idIndex));
                downloadAudioEntity.setTitleText(cursor.isNull(titleTextIndex) ? null : cursor.getString(titleTextIndex));
                downloadAudioEntity.setSubTitle(cursor.isNull(subTitleIndex) ? null : cursor.getString(subTitleIndex));
                downloadAudioEntity.setGenre(cursor.isNull(genreIndex) ? null : cursor.getString(genreIndex));
                // The isNull check keeps a NULL duration as null; getInt alone would return 0 and
                // make it look like a real duration.
                downloadAudioEntity.setDuration(cursor.isNull(durationIndex) ? null : Integer.valueOf(cursor.getInt(durationIndex)));
                downloadAudioEntity.setDescription(cursor.isNull(descriptionIndex) ? null : cursor.getString(descriptionIndex));
                downloadAudioEntity.setImageUrl(cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex));
                downloadAudioEntity.setStreamUrl(cursor.isNull(streamUrlIndex) ? null : cursor.getString(streamUrlIndex));
                downloadAudioEntity.setDownloadUrl(cursor.isNull(downloadUrlIndex) ? null : cursor.getString(downloadUrlIndex));
                downloadAudioEntity.setItemResourceId(cursor.isNull(itemResourceIdIndex) ? null : Integer.valueOf(cursor.getInt(itemResourceIdIndex)));
                downloadAudioEntity.setItemTypeId(cursor.isNull(itemTypeIdIndex) ? null : Integer.valueOf(cursor.getInt(itemTypeIdIndex)));
                downloadAudioEntity.setContentPartnerId(cursor.isNull(contentPartnerIdIndex) ? null : Integer.valueOf(cursor.getInt(contentPartnerIdIndex)));
                arrayList.add(downloadAudioEntity);
            }
            // Holds one entity per row read from the cursor.
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void insert(DownloadAudioEntity downloadAudioEntity) {
        this.__db.assertNotSuspendingTransaction();
        // Same shape as delete: setTransactionSuccessful() only after a normal return, and endTransaction() on every path.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfDownloadAudioEntity.insert(downloadAudioEntity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
