/*
 * Two void callbacks through which the mini player asks its host to act.
 */
package player;

/**
 * The host of the mini player and the home tab (MainActivity): the mini player's play/pause button
 * toggles playback through it, and a playback reset restarts the music service.
 */
public interface CoverReceiver {
    void togglePlayPause();

    void onPlaybackReset();
}
