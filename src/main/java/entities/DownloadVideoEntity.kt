/*
 * A plain mutable holder for one downloaded video; every field has a default, so it can be built
 * empty and filled by setters.
 */
package entities

/** A row of table DownloadVideosEntity; finishBy is column finish_by. */
class DownloadVideoEntity {
    var id: Int = 0
    var imageUrl: String? = null
    var videoUrl: String? = null
    var videoTitle: String? = null
    var genre: String? = null
    var videoDuration: String? = null
    var description: String? = null
    var finishBy: String? = null
    var isFinished: Boolean = false
}
