/*
 * Tests the My Music tab for three sessions: a user, a guest, and neither. Before any UI runs, it
 * reads the user's profile, favourites and playlists straight from the server through MainRun.api.
 * The screen must then show those same values. A guest sees the skip view instead of the login
 * view. A session with user id 0 and no guest flag must start LoginActivity and finish
 * MainActivity. open always starts the session, switches to the tab and idles before returning.
 */
package com.elronex.bmusic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elronex.bmusic.AppRun;
import com.elronex.bmusic.R;
import com.elronex.bmusic.ui.MainActivity;
import com.elronex.bmusic.ui.loginmodule.LoginActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.net.ApiInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyMusicTabTest {
    @Test
    public void userSeesProfilePlaylistsAndFavouritesGuestSeesGuestView() throws Exception {
        // Other tests may change the seeded user's data on the shared server: expect what it holds now.
        ApiInterface api = MainRun.api();
        // Each call is synchronous; body() holds the parsed answer the tab will also receive.
        String name = api.getProfile(1).execute().body().getFullName();
        int favourites = api.getFavorites(1).execute().body().size();
        int playlists = api.getPlaylists(1).execute().body().size();
        MainActivity main = open(1, false);
        assertEquals(name, ((TextView) main.findViewById(R.id.tvUserName)).getText().toString());
        // The favourites count is shown with a suffix; for example, 4 favourites reads "4 Tracks".
        assertEquals(favourites + " Tracks", ((TextView) main.findViewById(R.id.tvTotalFav)).getText().toString());
        assertEquals(playlists, ((RecyclerView) main.findViewById(R.id.rvPlaylistItem)).getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.skipView).getVisibility());

        // User id 0 with the guest flag set is the guest session.
        MainActivity guest = open(0, true);
        assertEquals(View.VISIBLE, guest.findViewById(R.id.skipView).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.loginView).getVisibility());

        // Neither a guest nor a user id: the session has expired and login opens again.
        MainActivity expired = open(0, false);
        assertEquals(LoginActivity.class.getName(), MainRun.started().getComponent().getClassName());
        assertTrue(expired.isFinishing());
    }

    /**
     * Starts a non-premium session, selects the My Music item, and idles two seconds so the tab's
     * requests are answered before the caller asserts.
     */
    private static MainActivity open(int userId, boolean guest) throws Exception {
        MainActivity main = MainRun.start(userId, false, guest);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.mymusicFrag);
        AppRun.idle(2000);
        return main;
    }
}
