/*
 * Extension properties that find the player screen's title, description, image, related list and
 * empty-list label by id on every access.
 */
package kotlinx.android.synthetic.main.activity_mow_player

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elronex.bmusic.R

val Activity.related_items: RecyclerView get() = findViewById(R.id.related_items)
val Activity.tvVideoTitle: TextView get() = findViewById(R.id.tvVideoTitle)
val Activity.tvVideoDescription: TextView get() = findViewById(R.id.tvVideoDescription)
val Activity.imageVideo: ImageView get() = findViewById(R.id.imageVideo)
val Activity.tvNoRelatedItems: TextView get() = findViewById(R.id.tvNoRelatedItems)
