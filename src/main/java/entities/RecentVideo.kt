/*
 * A mutable holder for one watched video. Every stored field except id is nullable, and each alias
 * reads or writes one of those fields, so the aliases hold no extra state.
 */
package entities

/**
 * A row of table RecentVideoEntity (video history). The player saves durationSeconds (its current
 * position) as videoSeekPosition, channelName as videoDesc, thumbnailUrl as videoThumbnail and
 * videoId as containerId; the list reads title, url, duration and progress.
 */
class RecentVideo {
    var id: Int = 0
    var videoSeekPosition: Int? = null
    var containerId: Int? = null
    var videoTitle: String? = null
    var videoDesc: String? = null
    var videoDuration: String? = null
    var videoThumbnail: String? = null
    var videoUrl: String? = null

    /**
     * Despite its name, durationSeconds writes videoSeekPosition, the same value that progress
     * reads.
     */
    var durationSeconds get() = videoSeekPosition; set(value) { videoSeekPosition = value }
    var channelName get() = videoDesc; set(value) { videoDesc = value }
    var thumbnailUrl get() = videoThumbnail; set(value) { videoThumbnail = value }
    var videoId get() = containerId; set(value) { containerId = value }
    val title get() = videoTitle
    val url get() = videoUrl
    val duration get() = videoDuration
    val progress get() = videoSeekPosition
}
