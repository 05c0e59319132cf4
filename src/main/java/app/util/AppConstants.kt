/*
 * Holds string keys, two integer selectors and a default-locale getter, with no other logic. Each
 * group starts from one literal, and every alias in it is a const, a val or a function returning
 * that literal, so they all resolve to the same string. Const members become static fields that
 * Java reads as AppConstants.songKey and Kotlin inlines, while plain vals and functions are
 * reached through AppConstants.INSTANCE, the Companion field or the DefaultLocale statics.
 * Changing a literal moves its whole group together; giving one alias its own literal would split
 * the writer of an extra from its reader.
 */
package app.util

import java.util.Locale

/**
 * Names of intent extras, bundle entries and storage.Prefs / SessionPrefs keys, in every form the
 * code calls them: Kotlin `AppConstants.x`, `x()` and `getX()`; Java `AppConstants.INSTANCE.getX()`,
 * `AppConstants.Companion.getX()` and `AppConstants.DefaultLocale.getX()`. The names of one group
 * give one string, so what one screen puts under one name arrives where another reads another name.
 */
object AppConstants {
    /**
     * Points the field at the object itself, so Java written as AppConstants.Companion.getX()
     * reaches the same getters as AppConstants.INSTANCE.getX().
     */
    @JvmField val Companion = this
    @JvmField val defaultLocale = DefaultLocale

    object DefaultLocale {
        /**
         * Read anew on every access, so it follows later changes to the JVM default locale rather
         * than keeping the one from first use.
         */
        val locale: Locale get() = Locale.getDefault()
        @JvmStatic fun getEmailKey() = emailKey
        @JvmStatic fun getLoginTypeKey() = providerIdKey
        /**
         * Delegates to resetStateKey() instead of repeating its literal, so both names always give
         * "password_changed".
         */
        @JvmStatic fun getPasswordChangedKey() = resetStateKey()
    }

    /** TimeUtils.formatIndianTime selectors; displayDateFormat() is for the plan expiry, a future date. */
    val futureTimeType = 1
    val pastTimeType = 2
    fun displayDateFormat() = futureTimeType

    /** The song parcel extra the player reads as songKey. */
    const val songKey = "song"
    /**
     * Every alias down to keySongParcel() gives "song", so a sender using songParcelKey and a
     * receiver reading KEY_NOW_PLAYING or songKey() meet on one extra.
     */
    const val songParcelKey = songKey
    const val songDataKey = songKey
    const val KEY_NOW_PLAYING = songKey
    /**
     * A plain val, not a const: Java reads it as AppConstants.INSTANCE.getKEY_SONG_PARCEL(), and
     * Kotlin reads it at run time instead of inlining it.
     */
    val KEY_SONG_PARCEL = songKey
    fun songKey() = songKey
    fun songParcelKey() = songKey
    fun songExtraKey() = songKey
    fun getSongExtraKey() = songKey
    fun keySongParcel() = songKey

    /** The bundle extra holding the queue: the player reads bundleKey, QueueActivity queueBundleKey. */
    const val bundleKey = "bundle"
    /**
     * The names the player and the queue screen read both resolve to "bundle", so one Bundle put
     * by a launcher reaches either screen.
     */
    const val KEY_BUNDLE = bundleKey
    const val queueBundleKey = bundleKey
    fun bundleKey() = bundleKey
    fun getBundleKey() = bundleKey
    fun keyBundle() = bundleKey
    fun queueBundleKey() = bundleKey

    /** The song list inside that bundle (player: songsKey, queue: queueListKey) and the player's saved list in Prefs (songsListKey). */
    const val songsKey = "songs"
    const val songsListKey = songsKey
    const val songListKey = songsKey
    const val KEY_SONG_LIST = songsKey
    const val queueListKey = songsKey
    fun songsKey() = songsKey
    fun songsListKey() = songsKey
    fun songListKey() = songsKey
    fun getSongListKey() = songsKey
    fun keySongsList() = songsKey
    fun queueListKey() = songsKey
    fun getPlayerSongsKey() = songsKey

    /** Container id, extra and Prefs; the video player reads it as keyMediaType (related videos), the genre screen as bucketIdKey. */
    const val containerIdKey = "container_id"
    /**
     * sectionIdKey, bucketIdKey and keyMediaType are consts equal to "container_id", so an id put
     * under one reaches a screen reading any of the others.
     */
    const val sectionIdKey = containerIdKey
    const val keyContainerId = containerIdKey
    const val bucketIdKey = containerIdKey
    const val keyMediaType = containerIdKey
    val KEY_CONTAINER_ID = containerIdKey
    fun containerIdKey() = containerIdKey

    /** Item resource id: album (resourceIdKey), genre (genreIdKey), add-to-playlist (mediaIdKey), queue (currentSongIdKey), video usage (keyContentId). */
    const val KEY_ITEM_RESOURCEID = "item_resource_id"
    const val resourceIdKey = KEY_ITEM_RESOURCEID
    const val itemResourceIdKey = KEY_ITEM_RESOURCEID
    const val keyAlbumId = KEY_ITEM_RESOURCEID
    const val genreIdKey = KEY_ITEM_RESOURCEID
    const val keyContentId = KEY_ITEM_RESOURCEID
    val KEY_ITEM_RESOURCE_ID = KEY_ITEM_RESOURCEID
    val mediaIdKey = KEY_ITEM_RESOURCEID
    fun keyItemResourceId() = KEY_ITEM_RESOURCEID
    fun currentSongIdKey() = KEY_ITEM_RESOURCEID

    /** Item type id: album (typeIdKey), genre (artistIdKey), add-to-playlist (mediaTypeKey), video usage (keyCategoryId). */
    const val KEY_ITEM_TYPEID = "item_type_id"
    /**
     * artistIdKey is also "item_type_id", so the genre screen's id arrives in the extra the album
     * screen reads as typeIdKey.
     */
    const val typeIdKey = KEY_ITEM_TYPEID
    const val itemTypeIdKey = KEY_ITEM_TYPEID
    const val keyItemTypeId = KEY_ITEM_TYPEID
    const val artistIdKey = KEY_ITEM_TYPEID
    const val keyCategoryId = KEY_ITEM_TYPEID
    val KEY_ITEM_TYPE_ID = KEY_ITEM_TYPEID
    val mediaTypeKey = KEY_ITEM_TYPEID
    val categoryIdKey = KEY_ITEM_TYPEID
    fun keyItemTypeId() = KEY_ITEM_TYPEID

    /** Item title extra (album: albumTitleKey, genre: KEY_ALBUM_TITLE, add-to-playlist: titleKey) and the last song's title in Prefs. */
    const val albumTitleKey = "title"
    /**
     * songTitleKey and KEY_SONG_TITLE share "title" with the album title extra, so the Prefs entry
     * and the intent extra use one string.
     */
    const val KEY_ALBUM_TITLE = albumTitleKey
    const val keyAlbumTitle = albumTitleKey
    const val songTitleKey = albumTitleKey
    val titleKey = albumTitleKey
    val KEY_TITLE = albumTitleKey
    val KEY_SONG_TITLE = albumTitleKey
    fun titleKey() = albumTitleKey
    fun keyItemTitle() = albumTitleKey
    fun keyTitle() = albumTitleKey

    /** Item image extra (album: albumImageKey, add-to-playlist: imageKey) and the last song's image in Prefs. */
    const val imageUrlKey = "image_url"
    const val albumImageKey = imageUrlKey
    const val keyAlbumImageUrl = imageUrlKey
    const val songImageKey = imageUrlKey
    val imageKey = imageUrlKey
    val KEY_IMAGE_URL = imageUrlKey
    val KEY_SONG_IMAGE = imageUrlKey
    fun imageUrlKey() = imageUrlKey
    fun keyContainerImage() = imageUrlKey
    fun keyTrackImage() = imageUrlKey

    /** "See all": containerTypeKey carries the layout (read as KEY_LAYOUT_TYPE), actionStyleKey the action (read as KEY_CONTAINER_TYPE). */
    const val containerTitleKey = "container_title"
    val KEY_CONTAINER_TITLE = containerTitleKey
    fun keyContainerTitle() = containerTitleKey
    const val containerTypeKey = "layout_type"
    val KEY_LAYOUT_TYPE = containerTypeKey
    const val actionStyleKey = "action_style"
    /**
     * KEY_CONTAINER_TYPE holds "action_style", not "layout_type"; pairing it with containerTypeKey
     * would put the layout under one key and read it from another.
     */
    val KEY_CONTAINER_TYPE = actionStyleKey

    /** PlaylistAllActivity reads KEY_PLAYLIST_* and KEY_USER_ID; launchers put keyPlaylist* / extra*. */
    val KEY_PLAYLIST_ID = "playlist_id"
    val keyPlaylistId = KEY_PLAYLIST_ID
    val extraPlaylistId = KEY_PLAYLIST_ID
    val KEY_PLAYLIST_TITLE = "playlist_title"
    val keyPlaylistTitle = KEY_PLAYLIST_TITLE
    val extraPlaylistTitle = KEY_PLAYLIST_TITLE
    const val keyPlaylistImageUrl = "playlist_image"
    val KEY_PLAYLIST_IMAGE = keyPlaylistImageUrl
    val keyPlaylistImage = keyPlaylistImageUrl
    val extraImageUrl = keyPlaylistImageUrl
    const val KEY_USER_ID = "user_id"
    val keyUserId = KEY_USER_ID
    val extraUserId = KEY_USER_ID
    val userIdKey = KEY_USER_ID

    /** Position in the list / queue. */
    const val keyStartIndex = "position"
    /**
     * currentPositionKey() further down is a different string, "current_position".
     */
    val KEY_POSITION = keyStartIndex
    fun keyPosition() = keyStartIndex
    fun queueIndexKey() = keyStartIndex

    /** Video player extras: CustomeVideoPlayerActivity reads keyVideoUrl, KEY_VIDEO_TITLE, KEY_VIDEO_IMAGE, keyChannelId (content partner). */
    const val keyVideoUrl = "video_url"
    val videoUrlKey = keyVideoUrl
    val KEY_VIDEO_URL = keyVideoUrl
    val KEY_STREAM_URL = keyVideoUrl
    fun keyStreamUrl() = keyVideoUrl
    val KEY_VIDEO_TITLE = "video_title"
    val videoTitleKey = KEY_VIDEO_TITLE
    /**
     * keyTrackTitle() gives "video_title" and keyTrackImageUrl() gives "video_image", while
     * keyTrackImage() above gives "image_url", so the two track image helpers lead to different
     * extras.
     */
    fun keyTrackTitle() = KEY_VIDEO_TITLE
    const val videoImageKey = "video_image"
    val KEY_VIDEO_IMAGE = videoImageKey
    val thumbnailUrlKey = videoImageKey
    fun keyTrackImageUrl() = videoImageKey
    const val videoDurationKey = "duration"
    val KEY_VIDEO_DURATION = videoDurationKey
    val KEY_DURATION = videoDurationKey
    val durationKey = videoDurationKey
    fun keyDuration() = videoDurationKey
    const val contentPartnerIdKey = "content_partner_id"
    const val keyChannelId = contentPartnerIdKey
    val KEY_CONTENT_PARTNER_ID = contentPartnerIdKey
    fun keyContentPartnerId() = contentPartnerIdKey
    /**
     * From here to sourceIdKey each string has a single name; no other member of this object
     * returns it.
     */
    const val KEY_VIDEO_DESCR = "video_description"
    const val keyOwnerId = "owner_id"
    const val FILE_KEY = "file"
    val channelNameKey = "channel_name"
    val videoIdKey = "video_id"
    val startTimeKey = "start_time"
    val sourceIdKey = "source_id"

    /**
     * The player's saved state (Prefs): it restores instead of playing the new song while playingKey or
     * playerStateKey is stored. Launchers remove them, by these names or a pair of their own, before opening it;
     * QueueActivity sets queueDoneKey (playing) on back.
     */
    const val playingKey = "playing"
    /**
     * All names from playingKey to queueDoneKey() give "playing", and all from playerStateKey to
     * refreshKey() give "player_state", so removing either pair under any of its names clears the
     * same two entries.
     */
    const val previousStateKey = playingKey
    const val pendingSongKey = playingKey
    const val KEY_CURRENT_SONG = playingKey
    fun queueDoneKey() = playingKey
    const val playerStateKey = "player_state"
    const val previousProgressKey = playerStateKey
    const val pendingBundleKey = playerStateKey
    const val KEY_CURRENT_POSITION = playerStateKey
    fun refreshKey() = playerStateKey

    const val fullScreenKey = "full_screen"
    const val playModeKey = "play_mode"
    fun getLaunchFlagKey() = "first_launch"
    fun playlistFlagKey() = "playlist_flag"
    fun currentPositionKey() = "current_position"
    fun getListIdKey() = "list_id"
    fun getListTypeKey() = "list_type"
    fun getTagKey() = "tag"
    fun chartIdKey() = "chart_id"
    fun chartTypeKey() = "chart_type"
    val prefsKey = "prefs"
    val playlistUpdatedKey = "playlist_updated"

    /**
     * Login flow. The email extra (emailExtraKey, emailKey) is read as DefaultLocale.getEmailKey(); the
     * provider id is read as getLoginTypeKey(). LogIn's "forgot password" stores sourceScreenKey, which
     * ChangePassword checks as resetPasswordKey, and removes resetStateKey, which VerifyOTP reads as
     * getPasswordChangedKey().
     */
    val emailKey = "email"
    val emailExtraKey = emailKey
    val providerIdKey = "login_type"
    val loginStatusKey = "login_status"
    val resetPasswordKey = "password_reset"
    fun sourceScreenKey() = resetPasswordKey
    fun resetStateKey() = "password_changed"

    /** Notification switch: SettingsActivity writes notificationKey, the push service reads ISNOTIFICATIONS_ENABLED. */
    const val ISNOTIFICATIONS_ENABLED = "notifications"
    /**
     * A plain val equal to the const "notifications"; notificationsEnabledKey further down is the
     * separate string "notifications_enabled".
     */
    val notificationKey = ISNOTIFICATIONS_ENABLED

    /** SessionPrefs keys, one per setting. */
    val loginViaKey = "login_via"
    val nameKey = "name"
    val phoneKey = "phone"
    val urlKey = "profile_url"
    val planExpiryDateKey = "plan_expiry_date"
    val socialIdKey = "social_id"
    val transactionCodeKey = "transaction_code"
    val activePlanNameKey = "active_plan_name"
    val loggedInKey = "logged_in"
    val onboardingDoneKey = "onboarding_done"
    val avatarUrlKey = "avatar_url"
    val userTypeKey = "user_type"
    val planIdKey = "plan_id"
    val countryCodeKey = "country_code"
    val refreshTokenKey = "refresh_token"
    val termsAcceptedKey = "terms_accepted"
    val languageKey = "language"
    val notificationsEnabledKey = "notifications_enabled"
    val rememberMeKey = "remember_me"
    val tutorialSeenKey = "tutorial_seen"
    /**
     * These differ from KEY_SONG_TITLE ("title") and KEY_SONG_IMAGE ("image_url"), so a value
     * saved under one pair is not found under the other.
     */
    val lastSongTitleKey = "last_song_title"
    val lastSongImageKey = "last_song_image"
    val songSavedKey = "song_saved"
}
