/*
 * Room database for the app's DAOs, shared as one lazily built instance. Both static factory
 * methods and Companion.getInstance route to Companion.getDatabase, which builds the database on
 * first use and stores it through setInstance.
 */
package com.elronex.bmusic.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import downloads.DownloadAudioDao;
import downloads.RecentVideoDao;
import downloads.TabContainersDao;
import downloads.VideoDao;

import java.util.Objects;

public abstract class AppDatabase
  extends RoomDatabase
{
  public static final Companion Companion = new Companion();
  private static AppDatabase instance;
  /**
   * Returns null until getDatabase has built the database once.
   */
  public static final AppDatabase getInstance()
  {
    return instance;
  }
  
  public static final void setInstance(AppDatabase database)
  {
    instance = database;
  }

  public static AppDatabase getInstance(Context context) { return Companion.getDatabase(context); }

  public static AppDatabase getDatabase(Context context) { return Companion.getDatabase(context); }
  
  public abstract VideoDao getVideoDao();
  
  public abstract RecentVideoDao getRecentPlayedDao();
  
  public abstract TabContainersDao getFavouritesDao();
  
  public abstract DownloadAudioDao getDownloadAudioDao();
  
  public static final class Companion
  {
    private Companion() {}

    public final AppDatabase getInstance(Context context) { return getDatabase(context); }
    
    /**
     * Synchronized on the Companion object, so concurrent first calls build the database only
     * once.
     */
    public final synchronized AppDatabase getDatabase(Context context)
    {
      if (AppDatabase.getInstance() == null)
      {
        // Uses the application context so the database holds no Activity. When the schema version
        // changes and no migration is given, destructive migration drops and recreates the tables,
        // losing their data.
        AppDatabase.setInstance((AppDatabase)Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "BMusicDB").fallbackToDestructiveMigration()
          .build());
      }
      AppDatabase database = AppDatabase.getInstance();
      // Only fails if setInstance has been used to clear the stored database.
      Objects.requireNonNull(database);
      return database;
    }
  }
}
