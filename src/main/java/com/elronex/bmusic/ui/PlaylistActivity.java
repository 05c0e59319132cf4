/*
 * Shows the current user's playlists in a two-column grid and lets the user create, open, delete
 * and pull-to-refresh them. onCreate sets up the toolbar and then initViews, which shows the
 * refresh spinner and calls loadPlaylists. loadPlaylists sends the getPlaylists request and hands
 * the reply to a new PlaylistEventListener. That listener stores the list, swaps between the grid
 * and the empty-state text, and becomes the adapter's action listener for open and delete taps.
 * Creating or deleting a playlist never edits the list in place; a 200 reply triggers
 * reloadPlaylists, which fetches the whole list again. Every view lookup goes through
 * findViewCached, which keeps the views it has found in viewCache.
 */
package com.elronex.bmusic.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters2.PlaylistAdapter;

import app.ids.ViewIds;

import app.model.MessageBody;
import app.model.Playlist;

import app.models.queue.Song;

import app.net.NoInternetException;

import app.util.ProgressDialogHelper;
import app.util.Utils;

import com.elronex.bmusic.R;
import com.elronex.bmusic.basemodule.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public final class PlaylistActivity extends BaseActivity {
    /**
     * Keyed by view id. Only non-null lookups are stored, so an id missing from the layout is
     * searched again on every call.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();
    private PlaylistAdapter playlistAdapter;
    /**
     * Starts as an empty list in initViews and is replaced as a whole by the body of each 200
     * getPlaylists reply.
     */
    private List<Playlist> playlistArray;
    private List<Song> tracks;
    private String TAG = "PlaylistActivity";

    /**
     * Must run after setContentView, because findViewCached resolves ids against the inflated
     * layout. The spinner is turned on before the first load, and only the listener's onResponse
     * or onFailure turns it off.
     */
    private final void initViews() {

        playlistArray = new ArrayList<>();
        final RecyclerView.LayoutManager getLayoutManager =
                new GridLayoutManager(this, 2);
        ((RecyclerView) findViewCached(ViewIds.rvPlaylist)).setLayoutManager(getLayoutManager);
        ((ImageView) findViewCached(ViewIds.ivAddPlaylist)).setOnClickListener(view -> showCreatePlaylistDialog(this, view));
        ((SwipeRefreshLayout) findViewCached(ViewIds.swipeRefresh)).setRefreshing(true);
        // The request is asynchronous, so this returns at once and the grid is filled later by
        // PlaylistEventListener.
        loadPlaylists();
        ((SwipeRefreshLayout) findViewCached(ViewIds.swipeRefresh)).setOnRefreshListener(() -> refreshPlaylists(this));
    }

    /**
     * Takes the activity as an explicit parameter so it can serve as the click-listener body. The
     * content view is passed only to supply layout params, since attachToRoot is false. The dialog
     * is created before the button listeners are set, so Cancel and Save both act on the same
     * dialog instance.
     */
    private static final void showCreatePlaylistDialog(PlaylistActivity this$0, View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this$0);
        final ViewGroup viewGroup = this$0.findViewById(R.id.content);
        View dialogueView = LayoutInflater.from(this$0).inflate(R.layout.dialog_create_playlist, viewGroup, false);
        builder.setView(dialogueView);
        final EditText getNamePlaylist = dialogueView.findViewById(R.id.edPlaylistName);
        final TextView getCancel = dialogueView.findViewById(R.id.tvCancel);
        final TextView getSave = dialogueView.findViewById(R.id.tvSave);
        final AlertDialog getAlertDialog = builder.create();
        getCancel.setOnClickListener(v -> dismissDialog(getAlertDialog, v));
        // Save does not close the dialog itself; savePlaylist leaves it open when the name is
        // blank so the inline error can be corrected.
        getSave.setOnClickListener(v -> savePlaylist(
                getNamePlaylist, this$0, getAlertDialog, v));
        getAlertDialog.show();
    }

    private static final void dismissDialog(AlertDialog $alertDialog, View view) {
        $alertDialog.dismiss();
    }

    /**
     * A blank name only sets an error on the field and sends no request. Otherwise createPlaylist
     * is sent with the stored user id, the typed name and the constant 2. A 200 reply reports
     * success and reloads the list, a 409 reply reports a duplicate name, and any other code shows
     * the service_not string.
     */
    private static final void savePlaylist(EditText $edNamePlaylist, PlaylistActivity this$0, AlertDialog $alertDialog, View view) {
		Utils.Companion companion = Utils.Companion;
		if(companion.isBlank($edNamePlaylist)) {
			$edNamePlaylist.setError("Enter playlist name");
		} else {
			this$0.getApiInterface().createPlaylist(this$0.getPreferenceManager().getUserId(), $edNamePlaylist.getText().toString(), 2).enqueue(new Callback<MessageBody>() {
					@Override
					public void onResponse(Call<MessageBody> call, Response<MessageBody> response) {
						// The dialog is closed before the code is checked, so a 409 also closes it
						// and the user must reopen it to try another name.
						$alertDialog.dismiss();
						if(response.code() == 200) {
							Utils.Companion companion2 = Utils.Companion;
							LinearLayout layout = (LinearLayout) this$0.findViewCached(ViewIds.rootLayout);
							// The keyboard is hidden only on success; the other branches leave it
							// as it is.
							companion2.hideKeyboard(layout, this$0);
							// "Saved" is shown only once the server has created the playlist.
							companion2.showSnackbar(layout, "Saved", Color.GREEN);
							Utils.Companion companion3 = Utils.Companion;
							LinearLayout layout2 = (LinearLayout) this$0.findViewCached(ViewIds.rootLayout);
							companion3.showSnackbar(layout2, "Playlist created", Color.GREEN);
							// The list is fetched again from the server so the new playlist shows
							// up in the order the server gives.
							PlaylistActivity.reloadPlaylists(this$0);
							return;
						} else if(response.code() == 409) {
							Utils.Companion companion4 = Utils.Companion;
							LinearLayout viewCached = (LinearLayout) this$0.findViewCached(ViewIds.rootLayout);
							companion4.showSnackbar(viewCached, "Playlist with same name already exists.", Color.RED);
							return;
						} else {
							Utils.Companion companion5 = Utils.Companion;
							LinearLayout viewCached2 = (LinearLayout) this$0.findViewCached(ViewIds.rootLayout);
							String getString = this$0.getResources().getString(R.string.service_not);
							companion5.showSnackbar(viewCached2, getString, Color.RED);
							return;
						}
						
					}

					@Override
					public void onFailure(Call<MessageBody> call, Throwable t) {
						// On a network failure the dialog is not dismissed, so the typed name is
						// kept for a retry.
						ProgressDialogHelper.Companion.dismiss();
						Utils.Companion companion = Utils.Companion;
						LinearLayout viewCached = (LinearLayout) this$0.findViewCached(ViewIds.rootLayout);
						companion.showSnackbar(viewCached, t.toString(), Color.RED);
						if(t instanceof NoInternetException) {
							this$0.showNoInternetDialog();
						}                                    
					}
				});
		}
	}

    /**
     * The swipe gesture has already set the spinner on, and the listener of the new request clears
     * it.
     */
    private static final void refreshPlaylists(PlaylistActivity this$0) {
        this$0.loadPlaylists();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);
        setSupportActionBar((Toolbar) findViewCached(ViewIds.toolbar));
        // The up arrow is enabled only when setSupportActionBar produced an action bar.
        if (getSupportActionBar() != null) {
			ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            ActionBar supportActionBar = getSupportActionBar();
			supportActionBar.setDisplayShowHomeEnabled(true);
        }
        tracks = new ArrayList<>();
        initViews();
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow closes this screen; the item is still passed to super afterwards.
		if(item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}


    /**
     * Each call creates a fresh listener, and on a non-empty reply that listener is also given to
     * the new adapter as its action listener.
     */
    private final void loadPlaylists() {
        PlaylistEventListener getPlaylistEvent =
                new PlaylistEventListener();
        getApiInterface().getPlaylists(getPreferenceManager().getUserId()).enqueue(getPlaylistEvent);
    }

    /**
     * After a 200 reply the list is reloaded from the server, not edited in place. If
     * isSuccessful() is true but code() is not 200, nothing is shown and the list is left as it
     * was.
     */
    public final void deletePlaylist(int mPlaylistId) {
        // A non-2xx reply shows a toast with the HTTP code and logs a warning under this
        // activity's tag. On a failure the error message is shown in a toast, and a
        // NoInternetException is only logged here, without the dialog the other callbacks show.
        getApiInterface().deletePlaylist(mPlaylistId).enqueue(new Callback<MessageBody>() {
            @Override
            public void onResponse(Call<MessageBody> call, Response<MessageBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        Toast.makeText(PlaylistActivity.this, "Playlist Deleted Successfully!!", Toast.LENGTH_SHORT).show();
                        reloadPlaylists(PlaylistActivity.this);
                    }
                } else {
                    Toast.makeText(PlaylistActivity.this, "Something went wrong and error code " +
                            " is " + response.code(), Toast.LENGTH_SHORT).show();
                    Utils.Companion.logWarning(getTag(PlaylistActivity.this)
                            ,"Something went wrong!!");
                }
            }

            @Override
            public void onFailure(Call<MessageBody> call, Throwable t) {
                Utils.Companion.logWarning(getTag(PlaylistActivity.this)
                        , t.toString());
                Toast.makeText(PlaylistActivity.this, "Something went wrong and error is " + t.getMessage(), Toast.LENGTH_SHORT).show();
                if (t instanceof NoInternetException) {
                    Utils.Companion.logWarning(getTag(PlaylistActivity.this), "No Internet");
                }
            }
        });
    }

    /**
     * This and the following static accessors give the inner listener and other classes access to
     * the private fields through an activity reference.
     */
    public static final PlaylistAdapter getPlaylistAdapter(PlaylistActivity activity) {
        return activity.playlistAdapter;
    }

    public static final List getPlaylistArray(PlaylistActivity activity) {
        return activity.playlistArray;
    }

    public static final void reloadPlaylists(PlaylistActivity activity) {
        activity.loadPlaylists();
    }

    public static final String getTag(PlaylistActivity activity) {
        return activity.TAG;
    }

    public static final void setPlaylistAdapter(PlaylistActivity activity, PlaylistAdapter adapter) {
        activity.playlistAdapter = adapter;
    }

    /**
     * Stores the given list reference as it is, without copying it.
     */
    public static final void setPlaylistArray(PlaylistActivity activity, List list) {
        activity.playlistArray = list;
    }
	
	/**
	 * Serves two roles: it is the Retrofit callback for getPlaylists, and it is the
	 * PlaylistAdapter action listener for taps on each playlist.
	 */
	private final class PlaylistEventListener implements Callback<List<Playlist>>, PlaylistAdapter.PlaylistActionListener {
        PlaylistEventListener() {
		}

		@Override
		public void onOpen(Playlist playlistItem) {
            // The request uses the user id and id stored on the tapped playlist, not the id from
            // the preference manager. The reply goes to a PlaylistSongsCallback bound to that
            // playlist.
            PlaylistActivity.this.getApiInterface().getPlaylistItems(playlistItem.getUserId(), playlistItem.getId())
					.enqueue(new PlaylistSongsCallback(PlaylistActivity.this, playlistItem));
		}

        @Override
        public void onDelete(Playlist playlistItem) {
            // Deletion and the reload that follows a 200 reply are handled by deletePlaylist.
            PlaylistActivity.this.deletePlaylist(playlistItem.getId());
        }

        @Override
        public void onResponse(Call<List<Playlist>> call, Response<List<Playlist>> response) {
            // Only code 200 counts as success here. Any other HTTP code falls through to the
            // empty-state branch below.
            if(response.code() == 200) {
                PlaylistActivity.setPlaylistArray(PlaylistActivity.this, response.body());
                ((SwipeRefreshLayout) PlaylistActivity.this.findViewCached(ViewIds.swipeRefresh)).setRefreshing(false);
                // A non-empty list shows the grid and hides the "no playlist" text. A new adapter
                // is built on every reload, replacing the old one rather than updating it.
                if(!PlaylistActivity.getPlaylistArray(PlaylistActivity.this).isEmpty()) {
                    SwipeRefreshLayout playlists = (SwipeRefreshLayout) PlaylistActivity.this.findViewCached(ViewIds.swipeRefresh);
                    if(playlists != null) {
                        playlists.setVisibility(View.VISIBLE);
                    }

                    TextView nosongs = (TextView) PlaylistActivity.this.findViewCached(ViewIds.tvNoPlaylist);
                    if(nosongs != null) {
                        nosongs.setVisibility(View.GONE);
                    }

                    // Passing this listener to the adapter routes the open and delete taps back to
                    // onOpen and onDelete.
                    PlaylistActivity.setPlaylistAdapter(PlaylistActivity.this, new PlaylistAdapter(PlaylistActivity.this, PlaylistActivity.getPlaylistArray(PlaylistActivity.this), this));
                    ((RecyclerView) PlaylistActivity.this.findViewCached(ViewIds.rvPlaylist)).setAdapter(PlaylistActivity.getPlaylistAdapter(PlaylistActivity.this));
                } else {
                    // An empty list hides the grid and shows the "no playlist" text.
                    SwipeRefreshLayout nosongs1 = (SwipeRefreshLayout) PlaylistActivity.this.findViewCached(ViewIds.swipeRefresh);
                    if(nosongs1 != null) {
                        nosongs1.setVisibility(View.GONE);
                    }

                    TextView v = (TextView) PlaylistActivity.this.findViewCached(ViewIds.tvNoPlaylist);
                    if(v != null) {
                        v.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                ((SwipeRefreshLayout) PlaylistActivity.this.findViewCached(ViewIds.swipeRefresh)).setRefreshing(false);
                SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) PlaylistActivity.this.findViewCached(ViewIds.swipeRefresh);
                if(refreshLayout != null) {
                    refreshLayout.setVisibility(View.GONE);
                }

                TextView nosongs2 = (TextView) PlaylistActivity.this.findViewCached(ViewIds.tvNoPlaylist);
                if(nosongs2 != null) {
                    nosongs2.setVisibility(View.VISIBLE);
                }

                Utils.Companion companion = Utils.Companion;
                LinearLayout layout = (LinearLayout) PlaylistActivity.this.findViewCached(ViewIds.rootLayout);
                String getString = PlaylistActivity.this.getResources().getString(R.string.service_not);
                companion.showSnackbar(layout, getString, Color.GREEN);
            }

        }

        @Override
        public void onFailure(Call<List<Playlist>> call, Throwable t) {
            // Stops the spinner and shows the empty state, the same as a non-200 reply, but the
            // snackbar shows the throwable's text.
            ProgressDialogHelper.Companion.dismiss();
            Utils.Companion companion = Utils.Companion;
            LinearLayout viewCached = (LinearLayout) PlaylistActivity.this.findViewCached(ViewIds.rootLayout);
            companion.showSnackbar(viewCached, t.toString(), Color.GREEN);
            ((SwipeRefreshLayout) PlaylistActivity.this.findViewCached(ViewIds.swipeRefresh)).setRefreshing(false);
            SwipeRefreshLayout playlists = (SwipeRefreshLayout) PlaylistActivity.this.findViewCached(ViewIds.swipeRefresh);
            if(playlists != null) {
                playlists.setVisibility(View.GONE);
            }

            TextView nosongs = (TextView) PlaylistActivity.this.findViewCached(ViewIds.tvNoPlaylist);
            if(nosongs != null) {
                nosongs.setVisibility(View.VISIBLE);
            }

            // Only a missing connection also opens the no-internet dialog.
            if(t instanceof NoInternetException) {
                PlaylistActivity.this.showNoInternetDialog();
            }

        }
    }
	
	/**
	 * Memoizes findViewById. For example, the first call for rootLayout misses the map, finds the
	 * view and stores it, and later calls return the stored view without searching again. An id
	 * not found in the layout returns null and is not cached.
	 */
	public View findViewCached(int id) {
		Map<Integer, View> map = this.viewCache;
		View view = map.get(id);
		if(view == null) {
			view = this.findViewById(id);
			if(view != null) {
				map.put(id, view);
			} else {
				view = null;
			}
		}

		return view;
	}

}
