/*
 * Storage contract for downloaded-audio rows: count rows by title or by stream URL, list all rows,
 * insert a row and delete a row.
 */
package downloads;

import entities.DownloadAudioEntity;

import java.util.List;

public interface DownloadAudioDao {
    int countByTitle(String title);

    int countByUrl(String streamUrl);

    void delete(DownloadAudioEntity downloadAudioEntity);

    List<DownloadAudioEntity> getAll();

    void insert(DownloadAudioEntity downloadAudioEntity);
}
