/*
 * Room database for the app's media data, with six tables and four lazily created DAOs. Each DAO
 * getter builds its implementation once, passing this database, and later calls return the cached
 * instance. The open helper creates, drops and checks the schema, and it keeps the invalidation
 * tracker and registered callbacks in step with the open connection. clearAllTables empties every
 * table in one transaction, and getRequiredTypeConverters tells the base class which converter
 * classes each DAO interface needs.
 */
package com.elronex.bmusic.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import downloads.DownloadAudioDao;
import downloads.DownloadAudioDaoImpl;
import downloads.FavouritesDaoImpl;
import downloads.RecentVideoDao;
import downloads.RecentVideoDaoImpl;
import downloads.TabContainersDao;
import downloads.VideoDao;
import downloads.VideoDaoImpl;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field is volatile so the unlocked first read in its getter sees either null or a
   * fully constructed instance. Without it, another thread could see the reference before the
   * constructor has finished.
   */
  private volatile VideoDao videoDao;

  private volatile RecentVideoDao recentPlayedDao;

  private volatile DownloadAudioDao downloadAudioDao;

  private volatile TabContainersDao favouritesDao;

  /**
   * Double-checked locking: the fast path returns the cached DAO without a lock. Otherwise the
   * null check is repeated inside synchronized(this), so two threads racing on the first call
   * still create only one instance.
   */
  @Override
  public DownloadAudioDao getDownloadAudioDao() {
    if (downloadAudioDao != null) {
      return downloadAudioDao;
    } else {
      synchronized (this) {
        if(downloadAudioDao == null) {
          downloadAudioDao = new DownloadAudioDaoImpl(this);
        }
        return downloadAudioDao;
      }
    }
  }

  /**
   * The returned interface is TabContainersDao, but the instance cached and returned is a
   * FavouritesDaoImpl. It uses the same lock on this as the other getters, so the first calls to
   * different getters also wait on each other.
   */
  @Override
  public TabContainersDao getFavouritesDao() {
    if (favouritesDao != null) {
      return favouritesDao;
    } else {
      synchronized (this) {
        if(favouritesDao == null) {
          favouritesDao = new FavouritesDaoImpl(this);
        }
        return favouritesDao;
      }
    }
  }

  @Override
  public RecentVideoDao getRecentPlayedDao() {
    if (recentPlayedDao != null) {
      return recentPlayedDao;
    } else {
      synchronized (this) {
        if(recentPlayedDao == null) {
          recentPlayedDao = new RecentVideoDaoImpl(this);
        }
        return recentPlayedDao;
      }
    }
  }

  /**
   * The same lazy, locked creation as the other getters. The DAO holds this database and is shared
   * by every caller after the first.
   */
  @Override
  public VideoDao getVideoDao() {
    if (videoDao != null) {
      return videoDao;
    } else {
      synchronized (this) {
        if(videoDao == null) {
          videoDao = new VideoDaoImpl(this);
        }
        return videoDao;
      }
    }
  }

  /**
   * The tracker watches exactly the six table names below. Observers of any other table name are
   * not notified. The shadow-table and view maps are empty because no FTS shadow tables or views
   * are declared.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the CREATE TABLE names exactly, including case, such as
    // recentplayedentity and RecentVideoEntity, because they are the keys the tracker uses for
    // change notification.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DownloadVideosEntity","TabContainersItems","recentplayedentity","downloadaudiosentity","RecentVideoEntity","favouritesTable");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) declares schema version 1. The identity hash and legacy hash passed at the end
    // must match the one written into room_master_table, or opening the database fails the
    // identity check.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each CREATE uses IF NOT EXISTS, so running it against a database that already has the
        // table leaves that table and its rows untouched. AUTOINCREMENT means row ids are never
        // reused, even after the highest row is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadVideosEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imageUrl` TEXT, `videoUrl` TEXT, `videoTitle` TEXT, `genre` TEXT, `videoDuration` TEXT, `description` TEXT, `finish_by` TEXT, `finished` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TabContainersItems` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recentplayedentity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `titleText` TEXT, `subTitle` TEXT, `genre` TEXT, `duration` INTEGER, `description` TEXT, `imageUrl` TEXT, `streamUrl` TEXT, `downloadUrl` TEXT, `itemResourceId` INTEGER, `itemTypeId` INTEGER, `contentPartnerId` INTEGER)");
        // Unique index on streamUrl: a second insert with the same non-null streamUrl conflicts
        // and is resolved by the DAO's conflict strategy. Rows whose streamUrl is NULL never
        // collide, because SQLite treats each NULL as distinct in a unique index.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_recentplayedentity_streamUrl` ON `recentplayedentity` (`streamUrl`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `downloadaudiosentity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `titleText` TEXT, `subTitle` TEXT, `genre` TEXT, `duration` INTEGER, `description` TEXT, `imageUrl` TEXT, `streamUrl` TEXT, `downloadUrl` TEXT, `itemResourceId` INTEGER, `itemTypeId` INTEGER, `contentPartnerId` INTEGER)");
        // Here uniqueness is by titleText, not by URL, so two downloads with the same title but
        // different URLs still conflict.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_downloadaudiosentity_titleText` ON `downloadaudiosentity` (`titleText`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentVideoEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `videoSeekPosition` INTEGER, `containerId` INTEGER, `videoTitle` TEXT, `videoDesc` TEXT, `videoDuration` TEXT, `videoThumbnail` TEXT, `videoUrl` TEXT)");
        // itemResourceId is the sole key and has no AUTOINCREMENT, so callers must supply it, and
        // adding the same id twice conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favouritesTable` (`itemResourceId` INTEGER NOT NULL, PRIMARY KEY(`itemResourceId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 holds the schema identity hash. INSERT OR REPLACE overwrites any existing row
        // 42, so there is always at most one identity row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '038b58c3ce1a45cccb2d6a3748dd6a2a')");
      }

      // Drops only the six entity tables, not room_master_table, and then tells each callback in
      // registration order that a destructive migration happened. All stored rows are lost.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `DownloadVideosEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `TabContainersItems`");
        _db.execSQL("DROP TABLE IF EXISTS `recentplayedentity`");
        _db.execSQL("DROP TABLE IF EXISTS `downloadaudiosentity`");
        _db.execSQL("DROP TABLE IF EXISTS `RecentVideoEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `favouritesTable`");
        // mCallbacks may be null when no callbacks were registered. Each of these loops is guarded
        // for that case.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a fresh database, so callbacks can seed data into tables
      // that already exist.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // mDatabase must be set before the tracker is initialised, because the tracker sets itself
      // up on this connection. User onOpen callbacks run last, so they see a database whose change
      // tracking is already active.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      // Removes FTS sync triggers left on the database after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Each table is checked in a fixed order: the expected TableInfo is built, the live schema
      // is read with TableInfo.read, and the two are compared with equals. The first mismatch
      // returns a failed result naming that table with both descriptions, and later tables are not
      // checked. Only if all six match is a success returned.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each map's initial capacity equals its column count, so for DownloadVideosEntity it is
        // 9, one for each column in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsDownloadVideosEntity = new HashMap<String, TableInfo.Column>(9);
        // Column arguments are name, type affinity, notNull, primary-key position and default
        // value. For id this is INTEGER, notNull true and position 1, the first and only key
        // column. Every other column has position 0, meaning it is not part of the key.
        _columnsDownloadVideosEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadVideosEntity.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadVideosEntity.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadVideosEntity.put("videoTitle", new TableInfo.Column("videoTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadVideosEntity.put("genre", new TableInfo.Column("genre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadVideosEntity.put("videoDuration", new TableInfo.Column("videoDuration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadVideosEntity.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadVideosEntity.put("finish_by", new TableInfo.Column("finish_by", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // finished is the only non-key column marked notNull, matching INTEGER NOT NULL in the
        // CREATE statement. Changing one without the other makes validation fail.
        _columnsDownloadVideosEntity.put("finished", new TableInfo.Column("finished", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadVideosEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadVideosEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadVideosEntity = new TableInfo("DownloadVideosEntity", _columnsDownloadVideosEntity, _foreignKeysDownloadVideosEntity, _indicesDownloadVideosEntity);
        final TableInfo _existingDownloadVideosEntity = TableInfo.read(_db, "DownloadVideosEntity");
        if (! _infoDownloadVideosEntity.equals(_existingDownloadVideosEntity)) {
          // The failure message gives the table and entity class, then the expected and found
          // schema, so a mismatch can be traced column by column.
          return new RoomOpenHelper.ValidationResult(false, "DownloadVideosEntity(com.elronex.bmusic.room.entities.DownloadVideosEntity).\n"
                  + " Expected:\n" + _infoDownloadVideosEntity + "\n"
                  + " Found:\n" + _existingDownloadVideosEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsTabContainersItems = new HashMap<String, TableInfo.Column>(1);
        _columnsTabContainersItems.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTabContainersItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTabContainersItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTabContainersItems = new TableInfo("TabContainersItems", _columnsTabContainersItems, _foreignKeysTabContainersItems, _indicesTabContainersItems);
        final TableInfo _existingTabContainersItems = TableInfo.read(_db, "TabContainersItems");
        if (! _infoTabContainersItems.equals(_existingTabContainersItems)) {
          return new RoomOpenHelper.ValidationResult(false, "TabContainersItems(com.elronex.bmusic.room.entities.TabContainersItemsEntity).\n"
                  + " Expected:\n" + _infoTabContainersItems + "\n"
                  + " Found:\n" + _existingTabContainersItems);
        }
        final HashMap<String, TableInfo.Column> _columnsRecentplayedentity = new HashMap<String, TableInfo.Column>(12);
        _columnsRecentplayedentity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentplayedentity.put("titleText", new TableInfo.Column("titleText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentplayedentity.put("subTitle", new TableInfo.Column("subTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentplayedentity.put("genre", new TableInfo.Column("genre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentplayedentity.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentplayedentity.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentplayedentity.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentplayedentity.put("streamUrl", new TableInfo.Column("streamUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentplayedentity.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentplayedentity.put("itemResourceId", new TableInfo.Column("itemResourceId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentplayedentity.put("itemTypeId", new TableInfo.Column("itemTypeId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentplayedentity.put("contentPartnerId", new TableInfo.Column("contentPartnerId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentplayedentity = new HashSet<TableInfo.ForeignKey>(0);
        // The unique index must be listed here as well, because TableInfo equality includes
        // indices. A database that lacks index_recentplayedentity_streamUrl fails validation even
        // when every column matches.
        final HashSet<TableInfo.Index> _indicesRecentplayedentity = new HashSet<TableInfo.Index>(1);
        _indicesRecentplayedentity.add(new TableInfo.Index("index_recentplayedentity_streamUrl", true, Arrays.asList("streamUrl")));
        final TableInfo _infoRecentplayedentity = new TableInfo("recentplayedentity", _columnsRecentplayedentity, _foreignKeysRecentplayedentity, _indicesRecentplayedentity);
        final TableInfo _existingRecentplayedentity = TableInfo.read(_db, "recentplayedentity");
        if (! _infoRecentplayedentity.equals(_existingRecentplayedentity)) {
          return new RoomOpenHelper.ValidationResult(false, "recentplayedentity(com.elronex.bmusic.room.entities.RecentPlayedEntity).\n"
                  + " Expected:\n" + _infoRecentplayedentity + "\n"
                  + " Found:\n" + _existingRecentplayedentity);
        }
        final HashMap<String, TableInfo.Column> _columnsDownloadaudiosentity = new HashMap<String, TableInfo.Column>(12);
        _columnsDownloadaudiosentity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadaudiosentity.put("titleText", new TableInfo.Column("titleText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadaudiosentity.put("subTitle", new TableInfo.Column("subTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadaudiosentity.put("genre", new TableInfo.Column("genre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadaudiosentity.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadaudiosentity.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadaudiosentity.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadaudiosentity.put("streamUrl", new TableInfo.Column("streamUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadaudiosentity.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadaudiosentity.put("itemResourceId", new TableInfo.Column("itemResourceId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadaudiosentity.put("itemTypeId", new TableInfo.Column("itemTypeId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadaudiosentity.put("contentPartnerId", new TableInfo.Column("contentPartnerId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadaudiosentity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadaudiosentity = new HashSet<TableInfo.Index>(1);
        // Index name, unique flag and column list must all match the CREATE UNIQUE INDEX statement
        // for downloadaudiosentity.
        _indicesDownloadaudiosentity.add(new TableInfo.Index("index_downloadaudiosentity_titleText", true, Arrays.asList("titleText")));
        final TableInfo _infoDownloadaudiosentity = new TableInfo("downloadaudiosentity", _columnsDownloadaudiosentity, _foreignKeysDownloadaudiosentity, _indicesDownloadaudiosentity);
        final TableInfo _existingDownloadaudiosentity = TableInfo.read(_db, "downloadaudiosentity");
        if (! _infoDownloadaudiosentity.equals(_existingDownloadaudiosentity)) {
          return new RoomOpenHelper.ValidationResult(false, "downloadaudiosentity(com.elronex.bmusic.room.entities.DownloadAudiosEntity).\n"
                  + " Expected:\n" + _infoDownloadaudiosentity + "\n"
                  + " Found:\n" + _existingDownloadaudiosentity);
        }
        final HashMap<String, TableInfo.Column> _columnsRecentVideoEntity = new HashMap<String, TableInfo.Column>(8);
        _columnsRecentVideoEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentVideoEntity.put("videoSeekPosition", new TableInfo.Column("videoSeekPosition", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentVideoEntity.put("containerId", new TableInfo.Column("containerId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentVideoEntity.put("videoTitle", new TableInfo.Column("videoTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentVideoEntity.put("videoDesc", new TableInfo.Column("videoDesc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentVideoEntity.put("videoDuration", new TableInfo.Column("videoDuration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentVideoEntity.put("videoThumbnail", new TableInfo.Column("videoThumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentVideoEntity.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentVideoEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentVideoEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentVideoEntity = new TableInfo("RecentVideoEntity", _columnsRecentVideoEntity, _foreignKeysRecentVideoEntity, _indicesRecentVideoEntity);
        final TableInfo _existingRecentVideoEntity = TableInfo.read(_db, "RecentVideoEntity");
        if (! _infoRecentVideoEntity.equals(_existingRecentVideoEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "RecentVideoEntity(com.elronex.bmusic.room.entities.RecentVideoEntity).\n"
                  + " Expected:\n" + _infoRecentVideoEntity + "\n"
                  + " Found:\n" + _existingRecentVideoEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsFavouritesTable = new HashMap<String, TableInfo.Column>(1);
        // The expected schema has a single notNull INTEGER key at position 1, matching PRIMARY
        // KEY(itemResourceId) in the CREATE statement.
        _columnsFavouritesTable.put("itemResourceId", new TableInfo.Column("itemResourceId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavouritesTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavouritesTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavouritesTable = new TableInfo("favouritesTable", _columnsFavouritesTable, _foreignKeysFavouritesTable, _indicesFavouritesTable);
        final TableInfo _existingFavouritesTable = TableInfo.read(_db, "favouritesTable");
        if (! _infoFavouritesTable.equals(_existingFavouritesTable)) {
          return new RoomOpenHelper.ValidationResult(false, "favouritesTable(com.elronex.bmusic.room.entities.FavouritesEntity).\n"
                  + " Expected:\n" + _infoFavouritesTable + "\n"
                  + " Found:\n" + _existingFavouritesTable);
        }
        // A null message with true means the schema matched, and opening continues.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "038b58c3ce1a45cccb2d6a3748dd6a2a", "3dffc67b46a7b942746d7b13ede8240c");
    // The open helper is built from the caller's configuration name and context, with the
    // RoomOpenHelper as its callback. That callback is how createAllTables, validation and onOpen
    // are reached when the file is opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openHelper)
            .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfigBuilder);
  }

  /**
   * assertNotMainThread throws when called on the main thread unless the configuration allows
   * main-thread queries, so this must run on a background thread.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // All six deletes share one transaction. If any DELETE throws, setTransactionSuccessful is
    // skipped, and endTransaction in the finally block rolls back, so tables are either all
    // cleared or all left as they were.
    super.beginTransaction();
    try {
      for (String _table : new String[] {"DownloadVideosEntity", "TabContainersItems", "recentplayedentity", "downloadaudiosentity", "RecentVideoEntity", "favouritesTable"}) {
        // DELETE removes rows but keeps tables, indexes and the AUTOINCREMENT counters. New ids
        // continue after the highest id ever used, for example 11 after rows 1 to 10 were cleared.
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports. TabContainersDao
   * is keyed to the converters of FavouritesDaoImpl, the class its getter actually creates.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(VideoDao.class, VideoDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RecentVideoDao.class, RecentVideoDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DownloadAudioDao.class, DownloadAudioDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(TabContainersDao.class, FavouritesDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
