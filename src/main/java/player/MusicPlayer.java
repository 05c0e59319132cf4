/*
 * Drives playback of a song list: playQueue copies the list and picks a start index, playIndex
 * resets the single MediaPlayer and prepares the stream asynchronously, onPrepared starts it, and
 * onCompletion moves on through next. Every state change goes through setState, which records the
 * state and posts it to the listener on the main thread, while a self-rescheduling tick reports
 * the position. The prepared flag gates every MediaPlayer call that is invalid before preparation.
 */
package player;

import android.app.Service;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.models.queue.PlaybackListener;
import app.models.queue.Song;

/**
 * The MusicService's player: plays a queue of songs through one MediaPlayer. The listener gets
 * onProgress(state) on every state change (1 = not playing, 3 = playing, 6 = preparing) and, while
 * playing and bound, onBuffering(position in ms) every second.
 */
public class MusicPlayer implements app.models.queue.MusicPlayer, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public static final int STATE_NOT_PLAYING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PREPARING = 6;

    private final Service service;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    /**
     * Held in a field so that removeCallbacks cancels the same instance that was posted.
     */
    private final Runnable tick = this::tick;
    private MediaPlayer mediaPlayer;
    private PlaybackListener listener;
    private List<Song> queue = new ArrayList<>();
    private int index;
    private int state = STATE_NOT_PLAYING;
    private boolean prepared;
    private boolean repeat;
    private boolean shuffle;
    private boolean bound;

    public MusicPlayer(Service service) {
        this.service = service;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    @Override
    public void playQueue(Song song, List<Song> list) {
        // The list is copied so later changes by the caller do not touch the queue; a song missing
        // from it is appended, so playQueue(C, [A, B]) plays index 2 of [A, B, C].
        queue = new ArrayList<>(list);
        int i = queue.indexOf(song);
        if (i < 0) {
            queue.add(song);
            i = queue.size() - 1;
        }
        playIndex(i);
    }

    private void playIndex(int i) {
        index = i;
        prepared = false;
        handler.removeCallbacks(tick);
        // One MediaPlayer is made lazily and reused for every song; the reset below returns it to
        // idle so a new data source can be set.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            mediaPlayer.setWakeMode(service, PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        }
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(queue.get(i).getStreamUrl());
            mediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (Exception e) {
            // Any failure, including an index outside the queue, leaves the player not playing
            // without ever reaching onPrepared.
            setState(STATE_NOT_PLAYING);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (listener != null) listener.onPrepared();
        play();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(tick);
        setState(STATE_NOT_PLAYING);
        if (listener != null) listener.onCompletion();
        // Unless the listener already restarted or changed the song, the queue goes on.
        if (state == STATE_NOT_PLAYING) next();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        handler.removeCallbacks(tick);
        setState(STATE_NOT_PLAYING);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and the queue does not advance.
        return true;
    }

    private void setState(int newState) {
        state = newState;
        // newState is captured so each post reports its own value, and the listener is checked
        // again because it may be cleared before the post runs.
        if (listener != null) handler.post(() -> { if (listener != null) listener.onProgress(newState); });
    }

    private void tick() {
        if (isPlaying()) {
            if (bound && listener != null) listener.onBuffering(mediaPlayer.getCurrentPosition());
            // The tick reschedules itself only while playing; pause, stop and completion also
            // remove it.
            handler.postDelayed(tick, 1000);
        }
    }

    @Override
    public void play() {
        // A call before preparation is ignored; onPrepared calls play itself once the stream is
        // ready.
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(tick);
            setState(STATE_NOT_PLAYING);
        }
    }

    @Override
    public void togglePlayPause() {
        if (isPlaying()) pause(); else play();
    }

    @Override
    public void pausePlayback() {
        pause();
    }

    @Override
    public void stop() {
        if (prepared) {
            mediaPlayer.stop();
            // After stop the MediaPlayer needs preparing again, so play stays ignored until
            // playIndex runs.
            prepared = false;
        }
        handler.removeCallbacks(tick);
        setState(STATE_NOT_PLAYING);
    }

    /** Starts the current song again from its beginning. */
    @Override
    public void reset() {
        if (prepared) {
            mediaPlayer.seekTo(0);
            play();
        }
    }

    /** Frees the MediaPlayer; a later playQueue/next/previous makes a new one. */
    @Override
    public void release() {
        handler.removeCallbacks(tick);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        // State is set directly here, so the listener hears nothing of the release.
        state = STATE_NOT_PLAYING;
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(int position) {
        if (prepared) mediaPlayer.seekTo(position);
    }

    @Override
    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public int getPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setRepeatAndShuffle(boolean repeat, boolean shuffle) {
        this.repeat = repeat;
        this.shuffle = shuffle;
    }

    @Override
    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    @Override
    public Song getCurrentSong() {
        return queue.isEmpty() ? null : queue.get(index);
    }

    /** The following song (a random one with shuffle); past the last one only with repeat, from the first. */
    @Override
    public void next() {
        if (queue.isEmpty()) return;
        // With shuffle the pick can repeat the current song and never runs past the end. Without
        // it, at index 2 of 3 songs, i becomes 3: repeat wraps to 0, otherwise nothing plays.
        int i = shuffle ? random.nextInt(queue.size()) : index + 1;
        if (i >= queue.size()) {
            if (!repeat) return;
            i = 0;
        }
        playIndex(i);
    }

    /** The song before; at the first one, with repeat the last, otherwise the first again. */
    @Override
    public void previous() {
        if (queue.isEmpty()) return;
        int i = index - 1;
        // From index 0 of 3 songs, repeat gives index 2, and without repeat song 0 restarts.
        if (i < 0) i = repeat ? queue.size() - 1 : 0;
        playIndex(i);
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }
}
