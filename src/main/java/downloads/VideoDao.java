package downloads;

import entities.DownloadVideoEntity;
import entities.RecentVideo;

import java.util.List;

/**
 * Access to downloaded videos and recent videos, implemented by VideoDaoImpl.
 */
public interface VideoDao {
    void clearRecent();

    void insertDownload(DownloadVideoEntity downloadVideoEntity);

    void insertRecent(RecentVideo recentVideo);

    List<RecentVideo> getRecent();
}
