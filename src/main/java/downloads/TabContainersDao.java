package downloads;

import entities.FavouriteEntity;

/**
 * Container operations keyed by an int id and written from a FavouriteEntity.
 */
public interface TabContainersDao {
    boolean isContainerPresent(int id);

    void insertContainer(FavouriteEntity favouriteEntity);

    void deleteContainer(FavouriteEntity favouriteEntity);
}
