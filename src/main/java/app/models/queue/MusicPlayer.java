/*
 * Contract for a music player: transport controls, queue playback from a chosen song within a
 * list, position and state queries, repeat and shuffle flags, and a PlaybackListener for progress
 * callbacks.
 */
package app.models.queue;

import android.media.MediaPlayer;

import java.util.List;

public interface MusicPlayer {
    void play();

    void pause();
    void stop();
    void reset();

    void release();

    boolean isPlaying();

    void seekTo(int position);

    void setPlaybackListener(PlaybackListener listener);

    void playQueue(Song song, List<Song> list);

    int getPosition();
    
    MediaPlayer getMediaPlayer();

    int getState();

    void setRepeatAndShuffle(boolean repeat, boolean shuffle);

    void setShuffle(boolean shuffle);

    Song getCurrentSong();

    void next();

    void previous();

    boolean isPrepared();

    void togglePlayPause();

    void pausePlayback();
}
