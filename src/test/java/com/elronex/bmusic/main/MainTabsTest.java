/*
 * Walks MainActivity's bottom navigation from a logged-in start. It checks that selecting each
 * item puts the matching fragment in main_container, with a screenshot of each tab. Back then
 * steps through the tabs in reverse while the selected menu item follows. Back on Home opens an
 * exit dialog, and only its positive button finishes the activity. assertTab always idles before
 * checking, so fragment transactions and their loads finish first.
 */
package com.elronex.bmusic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.elronex.bmusic.AppRun;
import com.elronex.bmusic.R;
import com.elronex.bmusic.ui.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.downloads.DiscoverFragment;
import app.downloads.DownloadsFragment;
import app.downloads.HomeFragment;
import app.downloads.MyMusicFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTabsTest {
    @Test
    public void bottomNavigationSwitchesTabsAndBackOnHomeAsksBeforeExit() throws Exception {
        MainActivity main = MainRun.logIn();
        assertTab(main, HomeFragment.class, "main_home");
        BottomNavigationView nav = main.findViewById(R.id.bottomNavigation);
        // setSelectedItemId fires the item-selected listener just as a tap on the item would.
        nav.setSelectedItemId(R.id.discoverFrag);
        assertTab(main, DiscoverFragment.class, "main_discover");
        nav.setSelectedItemId(R.id.mymusicFrag);
        assertTab(main, MyMusicFragment.class, "main_my_music");
        nav.setSelectedItemId(R.id.goToDownloadPage);
        assertTab(main, DownloadsFragment.class, "main_downloads");

        // Back walks the tabs in reverse and keeps the menu in step.
        main.onBackPressed();
        AppRun.idle(500);
        assertEquals(MyMusicFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.main_container).getClass());
        assertEquals(R.id.mymusicFrag, nav.getSelectedItemId());
        // From My Music, two backs pass Discover and land on Home, reversing the order the tabs
        // were opened.
        main.onBackPressed();
        main.onBackPressed();
        AppRun.idle(500);
        assertEquals(HomeFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.main_container).getClass());

        // On Home, back asks first; "Yes" closes the app.
        main.onBackPressed();
        // The exit prompt is whatever dialog was shown last. The activity must not be finishing
        // until the positive button is clicked.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(main).contains("Are you sure you want to exit?"));
        assertTrue(!main.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(200);
        assertTrue(main.isFinishing());
    }

    /**
     * Idles two seconds so the fragment transaction commits and its content loads, then checks the
     * fragment class in main_container and saves a screenshot.
     */
    private static void assertTab(MainActivity main, Class<?> fragment, String shot) throws Exception {
        AppRun.idle(2000);
        assertEquals(fragment, main.getSupportFragmentManager().findFragmentById(R.id.main_container).getClass());
        AppRun.shot(main, shot);
    }
}
