package downloads;

import entities.FavouriteEntity;

/**
 * Favourite marks in favouritesTable, keyed by the item resource id of a FavouriteEntity.
 */
public interface TabContainersDao {
    boolean isFavourite(int id);

    void insertData(FavouriteEntity favouriteEntity);

    void deleteFavourite(FavouriteEntity favouriteEntity);
}
