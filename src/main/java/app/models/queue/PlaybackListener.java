/*
 * Playback callbacks; onPrepared has an empty default, so subclasses must implement only progress,
 * buffering and completion.
 */
package app.models.queue;

public abstract class PlaybackListener {

    public abstract void onProgress(int progress);
    
    public abstract void onBuffering(int percentage);
    
    public void onPrepared() {
        // Default implementation - subclasses can override
    }

    public abstract void onCompletion();
}
