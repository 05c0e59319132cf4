/*
 * A plain SurfaceView subclass with only the two-argument constructor the layout inflater needs.
 */
package com.elronex.bmusic.ui.videomodule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface the stream player draws the video on.
 */
public class VideoSurfaceView extends SurfaceView {
    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
