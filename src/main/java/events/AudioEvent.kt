/*
 * An immutable message whose image and imageUrl both return imgUrl; all three values may be null.
 */
package events

/**
 * The "now playing" message posted on EventBus when a song is opened: its title, the line shown
 * under it (artist or genre) and its cover. MainActivity shows it in the mini player.
 */
class AudioEvent(val title: String?, val artist: String?, val imgUrl: String?) {
    val image: String? get() = imgUrl
    val imageUrl: String? get() = imgUrl
}
