/*
 * Contract for the recently played store: counts, the oldest id, deletes, an id-ordered listing
 * and insert.
 */
package downloads;

import entities.MediaItem;

import java.util.List;

/**
 * Recently played songs (table recentplayedentity), implemented by RecentVideoDaoImpl.
 */
public interface RecentVideoDao {
    int countByUrl(String streamUrl);

    int getCount();

    int getFirstItemId();

    void deleteById(int id);

    void delete(MediaItem mediaItem);

    List<MediaItem> getAll();

    void insert(MediaItem mediaItem);
}
