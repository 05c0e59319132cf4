/*
 * Extension properties that find the top charts screen's views by id on every access.
 * coordinator_layout here is a CoordinatorLayout, unlike the plain View of the same name for album
 * songs.
 */
package kotlinx.android.synthetic.main.activity_top_charts

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.elronex.bmusic.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

/** The views of layout activity_top_charts that TopChartsActivity reads by name. */
val Activity.ivShare: ImageView get() = findViewById(R.id.ivShare)
val Activity.ivFavourite: ImageView get() = findViewById(R.id.ivFavourite)
val Activity.coordinator_layout: CoordinatorLayout get() = findViewById(R.id.coordinator_layout)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.ivHeader: ImageView get() = findViewById(R.id.ivHeader)
val Activity.appBarLayout: AppBarLayout get() = findViewById(R.id.appBarLayout)
val Activity.collapsingToolbar: CollapsingToolbarLayout get() = findViewById(R.id.collapsingToolbar)
/**
 * progressBar and tvPlay are plain View, so only View methods apply without a cast.
 */
val Activity.progressBar: View get() = findViewById(R.id.progressBar)
val Activity.tvPlay: View get() = findViewById(R.id.tvPlay)
