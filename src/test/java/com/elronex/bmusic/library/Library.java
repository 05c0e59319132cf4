/*
 * Builds test accounts through the app's Retrofit API against the shared server and stores the
 * signed-in id in the default preferences through SessionPrefs. user is static and set by newUser,
 * so playlists() and the tests use the account made last.
 */
package com.elronex.bmusic.library;

import android.preference.PreferenceManager;

import com.elronex.bmusic.AppRun;

import app.model.Playlist;
import app.net.ApiInterface;
import app.net.RetrofitSingleton;
import base.SessionPrefs;

import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * A fresh account on the server stand-in, made through the app's own API (so tests don't change
 * the seeded user), with the session put in place as login does.
 */
final class Library {
    static int user;

    private Library() {
    }

    /** A signed-in user with favourites 101 and 105 and a playlist "Morning Mix" of 101, 104, 109. */
    static int newUser() throws Exception {
        // nanoTime makes each account's email differ from earlier ones.
        user = api().autoSignIn("lib" + System.nanoTime() + "@bmusic.test", "17000000", "Library Test", "pass1234",
                1, "1990-01-01", 1, "", "", 0).execute().body().getId();
        api().addFavorite(user, 101, 1).execute();
        api().addFavorite(user, 105, 1).execute();
        api().createPlaylist(user, "Morning Mix", 2).execute();
        // playlists() is fetched again for each item; the new account has only Morning Mix, so
        // get(0) is that playlist.
        for (int item : new int[] {101, 104, 109}) api().addPlaylistItem(user, playlists().get(0).getId(), item, 1).execute();
        signIn(user);
        return user;
    }

    /** The app's API, pointed at the server stand-in. */
    static ApiInterface api() throws Exception {
        // Calling server() first sets the API URL property and clears stale answers before
        // RetrofitSingleton is used.
        AppRun.server();
        return RetrofitSingleton.INSTANCE.getRetrofit().create(ApiInterface.class);
    }

    static void signIn(int id) {
        new SessionPrefs(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())).setUserType(id);
    }

    static List<Playlist> playlists() throws Exception {
        return api().getPlaylists(user).execute().body();
    }
}
