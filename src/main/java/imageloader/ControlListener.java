/*
 * A single-method callback that BitmapLoadTask invokes on the main thread.
 */
package imageloader;

import android.graphics.Bitmap;

/** Receives the cover bitmap a BitmapLoadTask loaded (null when it could not be loaded). */
public interface ControlListener {
    void onBitmapLoaded(Bitmap bitmap);
}
