/*
 * Extension properties that find the music player's controls by id. Each access repeats
 * findViewById, so reading one property many times repeats the lookup each time. Every property is
 * declared non-null, so a view missing from the current content view throws at the first read
 * instead of returning null.
 */
package kotlinx.android.synthetic.main.activity_playerview

import android.app.Activity
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.elronex.bmusic.R

/** The views of layout activity_playerview that MusicPlayerActivity reads by name. */
val Activity.play_btn_idd: ImageView get() = findViewById(R.id.play_btn_idd)
val Activity.next_button: ImageView get() = findViewById(R.id.next_button)
val Activity.prev_button: ImageView get() = findViewById(R.id.prev_button)
val Activity.btnShuffle: ImageView get() = findViewById(R.id.btnShuffle)
val Activity.btnRepeat: ImageView get() = findViewById(R.id.btnRepeat)
val Activity.imageHeart: ImageView get() = findViewById(R.id.imageHeart)
val Activity.tvQueue: TextView get() = findViewById(R.id.tvQueue)
val Activity.optionDownload: ImageView get() = findViewById(R.id.optionDownload)
val Activity.addToPlaylist: ImageView get() = findViewById(R.id.addToPlaylist)
val Activity.icShare: ImageView get() = findViewById(R.id.icShare)
val Activity.currentsong: TextView get() = findViewById(R.id.currentsong)
val Activity.trackArtist: TextView get() = findViewById(R.id.trackArtist)
val Activity.imagePlayer: ImageView get() = findViewById(R.id.imagePlayer)
val Activity.loadingProgressbar: ProgressBar get() = findViewById(R.id.loadingProgressbar)
val Activity.bufferSongProgressbar: ProgressBar get() = findViewById(R.id.bufferSongProgressbar)
