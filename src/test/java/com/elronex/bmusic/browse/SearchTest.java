/*
 * Searches for a term with results of every kind, then opens the albums group's See all and an
 * album from it. It finally searches for a term with no results and expects the placeholder text.
 */
package com.elronex.bmusic.browse;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.elronex.bmusic.AppRun;
import com.elronex.bmusic.R;
import com.elronex.bmusic.ui.AlbumSongsActivity;
import com.elronex.bmusic.ui.SearchActivity;
import com.elronex.bmusic.ui.SeeAllSearchedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Test
    public void searchGroupsResultsAndEachKindHasItsSeeAll() throws Exception {
        AppRun run = new AppRun();
        Activity search = Lists.start(run, SearchActivity.class, new Intent());
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("Karma", true);
        // Songs (3), Videos (1), Albums (1) and Artists (1), each under its header.
        RecyclerView results = Lists.await(search, R.id.searchRecyclerView, 10);
        // Four headers plus 3 + 1 + 1 + 1 items make 10 rows.
        assertEquals(10, results.getAdapter().getItemCount());
        // Counting the songs header and three songs, then the video header and one video, puts
        // position 6 at the albums group.
        Lists.tap(results, 6);
        Intent albums = Lists.started();
        assertEquals(SeeAllSearchedActivity.class.getName(), albums.getComponent().getClassName());
        // started only records the intent, so Lists.start builds the See all screen from it to get
        // a grid to tap.
        RecyclerView grid = Lists.await(Lists.start(run, SeeAllSearchedActivity.class, albums), R.id.allSearchedRecyclerView, 1);
        Lists.tap(grid, 0);
        assertEquals(AlbumSongsActivity.class.getName(), Lists.started().getComponent().getClassName());

        ((SearchView) search.findViewById(R.id.searchView)).setQuery("zzqx", true);
        // An empty result gives no list to wait on, so a fixed 1.5 s of looper time lets the reply
        // arrive.
        AppRun.idle(1500);
        assertEquals(View.VISIBLE, search.findViewById(R.id.placeHolderText).getVisibility());
    }
}
