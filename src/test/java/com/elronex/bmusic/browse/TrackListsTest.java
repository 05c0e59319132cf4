/*
 * Each test builds one list screen from the extras its callers would pass, waits for the rows the
 * server returns, and taps a row or a play control. The recorded player intent is then read for
 * the tapped song and for the whole queue. queue confirms that the target is the player before it
 * unpacks the bundle.
 */
package com.elronex.bmusic.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.elronex.bmusic.AppRun;
import com.elronex.bmusic.R;
import com.elronex.bmusic.ui.AlbumSongsActivity;
import com.elronex.bmusic.ui.GenreHipHopActivity;
import com.elronex.bmusic.ui.RecommendationsActivity;
import com.elronex.bmusic.ui.TopChartsActivity;
import com.elronex.bmusic.ui.audio.MusicPlayerActivity;

import java.util.List;

import app.models.queue.Song;
import app.models.queue.SongParcel;
import app.util.AppConstants;
import app.util.ProgressDialogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Album, genre, chart and recommendation screens list their tracks from the server and start the player. */
@RunWith(RobolectricTestRunner.class)
public class TrackListsTest {
    private static Activity start(Class<? extends Activity> screen, Intent extras) throws Exception {
        // A new AppRun per screen; the started activities are only inspected, never built.
        return Lists.start(new AppRun(), screen, extras);
    }

    /** The player intent's queue. */
    @SuppressWarnings("unchecked")
    private static List<Song> queue(Intent player) {
        // Checking the component first makes a wrong target fail here, not as a null bundle.
        assertEquals(MusicPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The queue is a Serializable list inside a nested Bundle stored under bundleKey; the cast
        // is unchecked, hence the suppression.
        return (List<Song>) player.getBundleExtra(AppConstants.bundleKey).getSerializable(AppConstants.songsKey);
    }

    @Test
    public void albumListsItsTracksAndPlaysTheTappedOneWithTheAlbum() throws Exception {
        Activity album = start(AlbumSongsActivity.class, new Intent().putExtra(AppConstants.resourceIdKey, 201)
                .putExtra(AppConstants.typeIdKey, 12).putExtra(AppConstants.albumTitleKey, "Thimphu Nights"));
        // Album 201 lists three tracks; tapping row 1 plays the second one, and the queue carries
        // all three.
        RecyclerView list = Lists.await(album, R.id.recycler_album_songs, 3);
        assertEquals(3, list.getAdapter().getItemCount());
        Lists.tap(list, 1);
        Intent player = Lists.started();
        assertEquals("Prayer Flags", ((SongParcel) player.getParcelableExtra(AppConstants.songKey)).getTitleText());
        assertEquals(3, queue(player).size());
    }

    @Test
    public void genreListsItsTracksAndPlaysOne() throws Exception {
        Activity genre = start(GenreHipHopActivity.class, new Intent().putExtra(AppConstants.genreIdKey, 604)
                .putExtra(AppConstants.artistIdKey, 15).putExtra(AppConstants.KEY_ALBUM_TITLE, "Hip Hop"));
        // Waits for at least two rows because row 1 is tapped.
        RecyclerView list = Lists.await(genre, R.id.recyclerView, 2);
        Lists.tap(list, 1);
        Intent player = Lists.started();
        assertEquals("City Beat", ((SongParcel) player.getParcelableExtra(AppConstants.songKey)).getTitleText());
    }

    @Test
    public void chartListsItsTracksAndPlayStartsThePlayerWithThem() throws Exception {
        Activity chart = start(TopChartsActivity.class, new Intent().putExtra(AppConstants.INSTANCE.chartIdKey(), 501)
                .putExtra(AppConstants.INSTANCE.chartTypeKey(), 13).putExtra(AppConstants.INSTANCE.titleKey(), "Top 5"));
        assertEquals(5, Lists.await(chart, R.id.recyclerView, 5).getAdapter().getItemCount());
        // Play is tapped twice before the looper runs; the first player intent recorded must still
        // carry the five chart songs, not ten.
        chart.findViewById(R.id.tvPlay).performClick();
        chart.findViewById(R.id.tvPlay).performClick();
        assertEquals(5, queue(Lists.started()).size());
    }

    @Test
    public void recommendationsListTheirTracksAndPlayAll() throws Exception {
        Activity list = start(RecommendationsActivity.class, new Intent().putExtra(AppConstants.INSTANCE.getListIdKey(), 402)
                .putExtra(AppConstants.INSTANCE.getListTypeKey(), 11));
        // Waits for all four tracks before play all is tapped.
        Lists.await(list, R.id.songsRecyclerView, 4);
        list.findViewById(R.id.playContent).performClick();
        // The progress covers the screen until the player starts, so play all can't be tapped again.
        assertTrue(ProgressDialogHelper.Companion.isShowing());
        assertEquals(4, queue(Lists.started()).size());
    }
}
