/*
 * Room data-access code for the favourites table, keyed by one integer column. Each write opens
 * its own transaction around a precompiled adapter statement and commits only when the adapter
 * returns without throwing. The read acquires a pooled query, binds the id, and releases both
 * cursor and query in a finally block. Every method first asserts it is not inside a suspending
 * transaction.
 */
package downloads;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import entities.FavouriteEntity;

import java.util.Collections;
import java.util.List;

/**
 * DAO for table favouritesTable. Marking an id that is already a favourite replaces its row.
 */
public final class FavouritesDaoImpl implements TabContainersDao {
    private final RoomDatabase __db;
    /**
     * Compiled once and reused for every insert.
     */
    private final EntityInsertionAdapter<FavouriteEntity> __insertionAdapterOfFavouriteEntity;
    private final EntityDeletionOrUpdateAdapter<FavouriteEntity> __deletionAdapterOfFavouriteEntity;

    public FavouritesDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfFavouriteEntity = new EntityInsertionAdapter<FavouriteEntity>(roomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `favouritesTable` (`itemResourceId`) VALUES (?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FavouriteEntity favouriteEntity) {
                statement.bindLong(1, favouriteEntity.getItemResourceId());
            }
        };
        this.__deletionAdapterOfFavouriteEntity = new EntityDeletionOrUpdateAdapter<FavouriteEntity>(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM `favouritesTable` WHERE `itemResourceId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FavouriteEntity favouriteEntity) {
                statement.bindLong(1, favouriteEntity.getItemResourceId());
            }
        };
    }

    /**
     * Needs no type converters, because the only column is an int.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public boolean isFavourite(int id) {
        // COUNT(*) always yields one row, so any count above zero means favourite: 1 gives true
        // and 0 gives false.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM favouritesTable WHERE itemResourceId = ?", 1);
        query.bindLong(1, id);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void insertData(FavouriteEntity favouriteEntity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfFavouriteEntity.insert(favouriteEntity);
            // endTransaction commits only if this line was reached, and otherwise the insert is
            // rolled back.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteFavourite(FavouriteEntity favouriteEntity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Deletes by itemResourceId alone. An id that is not stored deletes nothing and raises
            // no error.
            this.__deletionAdapterOfFavouriteEntity.handle(favouriteEntity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
