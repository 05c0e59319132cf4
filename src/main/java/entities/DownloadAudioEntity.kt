/*
 * A mutable holder for one downloaded song. Its twelve stored fields match MediaItem's, and the
 * extra properties read and write those same fields.
 */
package entities

/**
 * A row of table downloadaudiosentity (downloaded songs). title = titleText and
 * displayArtist/artist = subTitle; name and path (the saved file name) have no column.
 */
class DownloadAudioEntity {
    var id: Int = 0
    var titleText: String? = null
    var subTitle: String? = null
    var genre: String? = null
    var duration: Int? = null
    var description: String? = null
    var imageUrl: String? = null
    var streamUrl: String? = null
    var downloadUrl: String? = null
    var itemResourceId: Int? = null
    var itemTypeId: Int? = null
    var contentPartnerId: Int? = null
    var name: String? = null
    var path: String? = null

    /**
     * Writing title or displayArtist changes titleText or subTitle, while artist is read-only.
     */
    var title get() = titleText; set(value) { titleText = value }
    var displayArtist get() = subTitle; set(value) { subTitle = value }
    val artist get() = subTitle
}
