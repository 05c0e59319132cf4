/*
 * Extension properties on Activity that look up views of the album songs screen by id. Each getter
 * runs findViewById again on every access, with no caching. The content view must already be set:
 * every property is declared non-null, so a missing view throws NullPointerException at the first
 * read.
 */
package kotlinx.android.synthetic.main.activity_discover_album_songs

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.elronex.bmusic.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

/** The views of layout activity_discover_album_songs that AlbumSongsActivity reads by name. */
val Activity.toolbar_album_songs: Toolbar get() = findViewById(R.id.toolbar_album_songs)
val Activity.recycler_album_songs: RecyclerView get() = findViewById(R.id.recycler_album_songs)
val Activity.text_album_song_title: TextView get() = findViewById(R.id.text_album_song_title)
val Activity.image_album_song: ImageView get() = findViewById(R.id.image_album_song)
val Activity.app_bar_layout_album_songs: AppBarLayout get() = findViewById(R.id.app_bar_layout_album_songs)
val Activity.collapsing_toolbar_album_songs: CollapsingToolbarLayout get() = findViewById(R.id.collapsing_toolbar_album_songs)
/**
 * Typed as plain View, so only View methods such as setVisibility work without a cast.
 */
val Activity.songs_progress: View get() = findViewById(R.id.songs_progress)
val Activity.tv_song_numbers: TextView get() = findViewById(R.id.tv_song_numbers)
val Activity.play_all_album_songs: View get() = findViewById(R.id.play_all_album_songs)
val Activity.image_album_fav: ImageView get() = findViewById(R.id.image_album_fav)
val Activity.image_album_share: ImageView get() = findViewById(R.id.image_album_share)
/**
 * The top charts package declares the same name typed as CoordinatorLayout, so the import decides
 * which type a caller gets.
 */
val Activity.coordinator_layout: View get() = findViewById(R.id.coordinator_layout)
