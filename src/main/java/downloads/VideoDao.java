/*
 * Storage contract for RecentVideo rows (add one, list all, clear all), plus inserting a
 * DownloadVideoEntity.
 */
package downloads;

import entities.DownloadVideoEntity;
import entities.RecentVideo;

import java.util.List;

public interface VideoDao {
    void clearHistory();

    void insertDownload(DownloadVideoEntity downloadVideoEntity);

    void insert(RecentVideo recentVideo);

    List<RecentVideo> getRecentVideos();
}
