/*
 * Robolectric tests of the Discover tab in MainActivity. The first checks that Discover lists its
 * sections when the network is up and shows its error view when the active network is down. The
 * second holds the server's lock while the activity is recreated, so Discover's request is
 * answered only after its fragment is gone. It then checks that the old fragment stayed detached.
 */
package com.elronex.bmusic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elronex.bmusic.AppRun;
import com.elronex.bmusic.R;
import com.elronex.bmusic.ui.MainActivity;
import app.downloads.DiscoverFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {
    @Test
    public void discoverShowsSectionsOrItsErrorView() throws Exception {
        MainActivity main = MainRun.start(1, true, false);
        BottomNavigationView nav = main.findViewById(R.id.bottomNavigation);
        nav.setSelectedItemId(R.id.discoverFrag);
        AppRun.idle(2000);
        // A working network must give four sections, with the error view hidden.
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.rvSubFragment)).getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.tvErrorView).getVisibility());

        // Wi-Fi up but the default network down: the request fails before it is sent and Discover
        // shows its error view.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The second setActiveNetworkInfo replaces the first, so the active network is a
        // disconnected mobile one.
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        // Leaving Discover and coming back makes it request its sections again, now with no usable
        // network.
        nav.setSelectedItemId(R.id.homeFrag);
        nav.setSelectedItemId(R.id.discoverFrag);
        AppRun.idle(2000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvErrorView).getVisibility());
        // In the failed state, the error view replaces the section list.
        assertEquals(View.GONE, main.findViewById(R.id.rvSubFragment).getVisibility());
    }

    @Test
    public void sectionsAnsweredAfterTheScreenIsRebuiltAreDropped() throws Exception {
        MainActivity main = MainRun.start(1, false, false);
        DiscoverFragment discover;
        // The server answers one request at a time, under its lock: held here, it answers only after
        // the screen is rebuilt (as on rotation) while Discover waits for its sections.
        synchronized (AppRun.server()) {
            ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.discoverFrag);
            main.getSupportFragmentManager().executePendingTransactions();
            discover = (DiscoverFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
            // Recreated while the request is still unanswered, so the old Discover fragment is
            // detached first.
            main.recreate();
        }
        AppRun.idle(2000);
        // After the late reply, the old fragment must still have no context.
        assertNull(discover.getContext());
    }
}
