/*
 * Tests the home tab of MainActivity against the shared test server. The first test seeds one
 * recently played row in Room off the main thread and starts a premium session through MainRun. It
 * then checks the eight rows and their tiles, rebinds one row, and fires pull-to-refresh through
 * SwipeRefreshLayout's private listener. The second test points the row adapter and the
 * HomeFragment at an API that answers 404 for every call. It checks that a row stops loading, and
 * that a late error reaching a Home already replaced by a recreate finds it detached.
 */
package com.elronex.bmusic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elronex.bmusic.AppRun;
import com.elronex.bmusic.R;
import com.elronex.bmusic.room.AppDatabase;
import com.elronex.bmusic.ui.MainActivity;
import com.elronex.bmusic.ui.audio.MusicPlayerActivity;

import adapters.ParentAdapter;
import app.downloads.HomeFragment;

import entities.MediaItem;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A very tall screen lays out every home row at once, so each row's slider can be found without
 * scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h2400dp")
public class HomeTabTest {
    @Test
    public void everyRowShowsItsTilesAndPullReloads() throws Exception {
        // This drops the Room singleton so getInstance opens a new one; otherwise rows kept by an
        // earlier test in this JVM would add to what Home shows.
        MainRun.clearDatabase();
        MediaItem played = new MediaItem();
        played.setTitleText("Morning in Paro");
        played.setSubTitle("Karma Dorji");
        played.setDuration(40);
        played.setItemResourceId(101);
        played.setItemTypeId(1);
        played.setContentPartnerId(1);
        // Room rejects queries on the main thread, so the insert runs on a worker; get() blocks
        // until it ends, so the row exists before the activity reads it.
        Executors.newSingleThreadExecutor().submit(() ->
                AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getRecentPlayedDao().insert(played)).get();

        // Premium is true, so MainRun logs in a paid account and ignores the user id and guest
        // arguments.
        MainActivity main = MainRun.start(1, true, false);
        RecyclerView rows = main.findViewById(R.id.rvHome);
        assertEquals(8, rows.getAdapter().getItemCount());
        // One row of each layout the home tab has: its slider holds the section's tiles.
        assertEquals(6, ((ViewGroup) rows.findViewById(R.id.rectHoriSlider)).getChildCount());
        assertEquals(3, ((ViewGroup) rows.findViewById(R.id.squareSlider1)).getChildCount());
        assertEquals(3, ((ViewGroup) rows.findViewById(R.id.rectVerSlider)).getChildCount());
        assertEquals(3, ((ViewGroup) rows.findViewById(R.id.circleSlider)).getChildCount());
        assertEquals(1, ((RecyclerView) rows.findViewById(R.id.smallSquareSlider)).getAdapter().getItemCount());
        AppRun.shot(main, "main_home_rows");
        // A row bound again (same holder, no change animation) loads again and shows its tiles once.
        rows.setItemAnimator(null);
        // Position 1 is the row with rectHoriSlider. Re-asserting 6 below shows the rebind did not
        // add its tiles a second time, which would make 12.
        rows.getAdapter().notifyItemChanged(1);
        AppRun.idle(1000);
        assertEquals(6, ((ViewGroup) rows.findViewById(R.id.rectHoriSlider)).getChildCount());

        // A pull on the list ends in the layout's refresh listener: Home asks for its sections again.
        RecyclerView.Adapter<?> first = rows.getAdapter();
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeToRefresh);
        // setRefreshing(true) does not call the refresh listener, so the test reads the private
        // mListener field and calls onRefresh itself, as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        AppRun.idle(2000);
        // A new adapter instance shows Home fetched and rebuilt its sections rather than just
        // rebinding, and the spinner must be off once that ends.
        assertNotSame(first, rows.getAdapter());
        assertTrue(!swipe.isRefreshing());
    }

    @Test
    public void errorAnswersEndTheLoading() throws Exception {
        MainActivity main = MainRun.start(1, false, false);
        RecyclerView rows = main.findViewById(R.id.rvHome);
        // The server answers a row's items with an error: the row stops its spinner and says it has none.
        RecyclerView.ViewHolder square = rows.findContainingViewHolder(rows.findViewById(R.id.squareSlider1));
        // apiService is private on ParentAdapter; swapping it makes the rebind's request go to the
        // 404 path.
        Field api = ParentAdapter.class.getDeclaredField("apiService");
        api.setAccessible(true);
        api.set(rows.getAdapter(), MainRun.missingApi());
        rows.setItemAnimator(null);
        rows.getAdapter().notifyItemChanged(square.getAdapterPosition());
        AppRun.idle(1000);
        assertEquals(View.GONE, square.itemView.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, square.itemView.findViewById(R.id.tvNoDataFound).getVisibility());

        // Home reloads (a song joined the recently played) and the screen is rebuilt (as on rotation)
        // before the server answers with an error: the answer reaches a Home off its screen. The server
        // answers one request at a time, under its lock, held here until then.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        home.setApiInterface(MainRun.missingApi());
        synchronized (AppRun.server()) {
            // invoke(true) is the callback the player uses when a song joins the recently played;
            // it makes Home reload with the 404 API set above.
            MusicPlayerActivity.Companion.getCallback().invoke(true);
            main.recreate();
        }
        AppRun.idle(1000);
        // home is the fragment instance captured before recreate; a null context means it was
        // detached when the error answer was handled.
        assertNull(home.getContext());
    }
}
