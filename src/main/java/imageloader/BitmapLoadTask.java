/*
 * Bridges a blocking Glide FutureTarget to a callback. doInBackground waits on get on a worker
 * thread, and onPostExecute delivers the result on the main thread.
 */
package imageloader;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bumptech.glide.request.FutureTarget;

/**
 * Waits off the main thread for a Glide bitmap request and hands the bitmap (or null on failure)
 * to the listener on the main thread.
 */
public final class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private final FutureTarget<Bitmap> target;
    private final ControlListener listener;

    public BitmapLoadTask(FutureTarget<Bitmap> target, ControlListener listener) {
        this.target = target;
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            return target.get();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        listener.onBitmapLoaded(bitmap);
    }
}
