/*
 * Glide listener for bitmap cover loads; both callbacks return false, meaning Glide does not treat
 * the event as handled and still passes the bitmap or error on to the target.
 */
package com.elronex.bmusic.ui

import android.graphics.Bitmap

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class CoverImageListener : RequestListener<Bitmap> {
    override fun onResourceReady(resource: Bitmap?, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
        return false
    }
}
