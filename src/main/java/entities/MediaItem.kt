/*
 * A mutable holder for one recently played song that RecentVideoDaoImpl fills column by column.
 * The rest of the app reads it back through alias properties that hold no state of their own.
 */
package entities

/**
 * A row of table recentplayedentity (recently played songs). The other names callers use are
 * aliases of the columns: title = titleText, displayArtist/subtitle/artist = subTitle, url = genre,
 * itemDir = description, subItem = downloadUrl, resourceId/typeId/partnerId = the item ids.
 */
class MediaItem {
    /**
     * 0 means not yet stored, and the insert turns it into NULL so the table assigns the id.
     */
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

    /**
     * Only title and displayArtist write through; the other aliases are read-only views of the
     * same fields.
     */
    var title get() = titleText; set(value) { titleText = value }
    var displayArtist get() = subTitle; set(value) { subTitle = value }
    val subtitle get() = subTitle
    val artist get() = subTitle
    val url get() = genre
    val itemDir get() = description
    val subItem get() = downloadUrl
    val resourceId get() = itemResourceId
    val typeId get() = itemTypeId
    val partnerId get() = contentPartnerId
}
