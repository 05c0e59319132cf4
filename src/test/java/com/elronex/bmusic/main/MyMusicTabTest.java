package com.elronex.bmusic.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elronex.bmusic.AppRun;
import com.elronex.bmusic.R;
import com.elronex.bmusic.ui.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import app.net.ApiInterface;
import app.net.RetrofitSingleton;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyMusicTabTest {
    @Test
    public void userSeesProfilePlaylistsAndFavouritesGuestSeesGuestView() throws Exception {
        MainActivity main = open(1, false);
        assertEquals("Demo Listener", ((TextView) main.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("2 Tracks", ((TextView) main.findViewById(R.id.tvTotalFav)).getText().toString());
        // The server's list for the user, which other tests in the run may have added to.
        int playlists = RetrofitSingleton.INSTANCE.getRetrofit().create(ApiInterface.class).getPlaylists(1).execute().body().size();
        assertEquals(playlists, ((RecyclerView) main.findViewById(R.id.rvPlaylistItem)).getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.skipView).getVisibility());

        MainActivity guest = open(0, true);
        assertEquals(View.VISIBLE, guest.findViewById(R.id.skipView).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.loginView).getVisibility());
    }

    private static MainActivity open(int userId, boolean guest) throws Exception {
        MainActivity main = MainRun.start(userId, false, guest);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.mymusicFrag);
        AppRun.idle(2000);
        return main;
    }
}
