/*
 * Shows the items of one content container in a grid and opens a player when an item is tapped.
 * onCreate takes the container id from Prefs and the title and layout code from the intent extras.
 * It then queues one Retrofit call, and the returned list is bound to one of six adapters chosen
 * by the layout code. A single local handler object is both the callback for that list and the
 * listener passed to whichever adapter is built, and it routes each tap by the item's type id to a
 * further API call. Those calls end by starting MusicPlayerActivity, CustomeVideoPlayerActivity or
 * YoutubeVideoPlayerActivity, and the music paths first write the chosen track to Prefs.
 */
package com.elronex.bmusic.ui.videomodule;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ColorSquareAdapter;
import app.adapters.SeeAllAdapter;
import app.adapters2.ContainerAdapter;
import app.adapters2.RectHorizontalAdapter;
import app.adapters2.SquareAdapter;
import app.adapters2.SquareSmallAdapter;
import app.ids.ViewIds;
import app.listener.ContainerItemListener;
import app.model.ContentItem;
import app.model.TrackDetails;
import app.models.queue.Song;
import app.models.queue.SongParcel;
import app.net.NoInternetException;
import app.util.AppConstants;
import app.util.Utils;
import events.AudioEvent;
import org.greenrobot.eventbus.EventBus;
import storage.Prefs;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import com.elronex.bmusic.R;
import com.elronex.bmusic.basemodule.BaseActivity;
import com.elronex.bmusic.ui.SearchActivity;
import com.elronex.bmusic.ui.YoutubeVideoPlayerActivity;
import com.elronex.bmusic.ui.audio.MusicPlayerActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the container id, title and layout code as per-instance state for the whole screen. Every
 * view access goes through findViewCached, which backs onto the viewCache map.
 */
public final class SeeAllVideosActivity extends BaseActivity {

    /**
     * Runs on every return to the foreground, including coming back from a player this screen
     * started, so a progress indicator left showing by an earlier step is dismissed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Hides the progress indicator that getCustomProgress returns; this is separate from the
        // progress_bar view, which onResponse hides.
        getCustomProgress().hideProgress();
    }
    /**
     * Layout code from the KEY_LAYOUT_TYPE extra, defaulting to 0. Only 2 through 7 build an
     * adapter in onResponse, so 0 or any other value leaves the grid without an adapter.
     */
    private int layoutType;

    /**
     * Loaded from Prefs rather than from the intent, and stays 0 when the intent has no extras. It
     * selects the list that getContainerItems fetches and is passed to every routing path as their
     * container id.
     */
    private int containerId;
    /**
     * Title text shown in tv_title. It is empty when the extra is absent, and it is never set at
     * all when the intent carries no extras.
     */
    private String containerTitle = "";
    /**
     * Tag returned by getLogTag and used by the playback callbacks. The list callback logs under
     * its own literal tag instead.
     */
    private String logTag = "SeeAllVideosActivity";
    /**
     * Starts as an empty list and is replaced by the server's list in onResponse. The adapters are
     * handed that same list object, not a copy made here.
     */
    private List<ContentItem> tabItems;
    private List<Song> pendingItems;
    /**
     * Maps a view id to the view found for it. Only non-null lookups are stored, so it grows by at
     * most one entry per distinct id requested.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * All setup happens here. The list request and the grid's binding run only when the intent
     * carries extras, but the back and search buttons are wired in every case.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before any findViewCached call, because findViewById searches this content
        // view; an earlier lookup would return null.
        setContentView(R.layout.activity_list_videos);

        // Gives tabItems a non-null empty value for the time before the response arrives.
        tabItems = new ArrayList<>();
        pendingItems= new ArrayList<>();
        // A null bundle skips the title, the layout code and the network request entirely, leaving
        // an activity whose grid is never filled.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The value is cast to Number and narrowed with intValue, so any numeric type stored
            // under the key becomes an int. playVideoItem and playFirstItem write this same key,
            // so a track opened from here changes the container the next instance of this screen
            // loads.
            containerId = ((Number) Prefs.get(AppConstants.INSTANCE.getKEY_CONTAINER_ID(), 0)).intValue();
            // Missing or absent title extra gives "".
            containerTitle = extras.getString(AppConstants.INSTANCE.getKEY_CONTAINER_TITLE(), "");
            // The default of 0 matches no case in the onResponse switch.
            layoutType = extras.getInt(AppConstants.INSTANCE.getKEY_LAYOUT_TYPE(), 0);

            ((AppCompatTextView)findViewCached(ViewIds.tv_title)).setText(containerTitle);

            // Receives the container items and handles clicks from every adapter type
            final class ContainerItemsHandler implements Callback<List<ContentItem>>, ContainerItemListener,
                    ContainerAdapter.ContainerActionListener, SquareAdapter.SquareActionListener,
                    RectHorizontalAdapter.RectItemListener, ColorSquareAdapter.ColorClickListener,
                    SeeAllAdapter.SeeAllClickListener {

                /**
                 * Acts only when isSuccessful() is true and body() is non-null. A non-empty list
                 * shows the grid. An empty list shows the no-data label. A null body changes no
                 * view visibility.
                 */
                @Override
                public void onResponse(Call<List<ContentItem>> call,
                              final Response<List<ContentItem>> response) {
                    // Both the success check and the null-body check must pass before tabItems is
                    // touched.
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // Logs the whole list's string form as a warning under the literal tag
                            // getContainerItems.
                            Utils.Companion.logWarning("getContainerItems", String.valueOf(response.body()));
                            // Replaces the placeholder list with the server's list, and that
                            // object is what the adapter below receives.
                            tabItems = response.body();
                            // An empty list falls to the else branch and shows the no-data label
                            // instead of the grid.
                            if (!tabItems.isEmpty()) {
                                // Hides the spinner and the no-data label and shows the grid
                                // before the adapter is chosen. For a layout code with no matching
                                // case, the grid is still made visible, just with nothing in it.
                                findViewCached(ViewIds.progress_bar).setVisibility(View.GONE);
                                findViewCached(ViewIds.tv_no_data).setVisibility(View.GONE);
                                findViewCached(ViewIds.rv_see_all_tracks).setVisibility(View.VISIBLE);
                                // Chooses the adapter and column count from layoutType. Codes 2
                                // and 7 use three columns, and codes 3, 4, 5 and 6 use two. Each
                                // case installs a fresh GridLayoutManager and adapter, so a second
                                // response would replace the first binding.
                                switch (layoutType) {
                                    case 4:
                                        // SQUARE CONTAINER VIEW
                                        Log.d(getLogTag(), "Inflate SQUARE_ID");
                                        ((RecyclerView) findViewCached(ViewIds.rv_see_all_tracks)).setLayoutManager(new GridLayoutManager(SeeAllVideosActivity.this, 2));
                                        // The handler passes itself as the click listener, so taps
                                        // from this grid come back to the routing methods below.
                                        final SquareAdapter squareAdapter = new SquareAdapter(SeeAllVideosActivity.this, tabItems, this);
                                        ((RecyclerView) findViewCached(ViewIds.rv_see_all_tracks)).setAdapter(squareAdapter);
                                        break;
                                    case 3:
                                        // RECT_HORIZONTAL CONTAINER VIEW
                                        Log.d(getLogTag(), "Inflate RECT_HORI_ID");
                                        ((RecyclerView) findViewCached(ViewIds.rv_see_all_tracks)).setLayoutManager(new GridLayoutManager(SeeAllVideosActivity.this, 2));
                                        // Same list and listener as the square case, but each row
                                        // is drawn by RectHorizontalAdapter.
                                        final RectHorizontalAdapter musicHorizontalAdapter = new RectHorizontalAdapter(SeeAllVideosActivity.this, tabItems, this);
                                        ((RecyclerView) findViewCached(ViewIds.rv_see_all_tracks)).setAdapter(musicHorizontalAdapter);
                                        break;
                                    case 2:
                                        // RECT_VERTICAL CONTAINER VIEW
                                        Log.d(getLogTag(), "Inflate RECT_VERT_ID");
                                        ((RecyclerView) findViewCached(ViewIds.rv_see_all_tracks)).setLayoutManager(new GridLayoutManager(SeeAllVideosActivity.this, 3));
                                        // Three-column grid drawn by SeeAllAdapter; the handler is
                                        // passed as its SeeAllClickListener.
                                        final SeeAllAdapter seeAllAdapter = new SeeAllAdapter(SeeAllVideosActivity.this, tabItems, this);
                                        ((RecyclerView) findViewCached(ViewIds.rv_see_all_tracks)).setAdapter(seeAllAdapter);
                                        break;
                                    case 5:
                                        // CIRCULAR CONTAINER VIEW
                                        Log.d(getLogTag(), "Inflate CIRCLE_ID");
                                        ((RecyclerView) findViewCached(ViewIds.rv_see_all_tracks)).setLayoutManager(new GridLayoutManager(SeeAllVideosActivity.this, 2));
                                        // Two-column grid drawn by ContainerAdapter, with the
                                        // handler as its action listener.
                                        final ContainerAdapter containerAdapter = new ContainerAdapter(SeeAllVideosActivity.this, tabItems, this);
                                        ((RecyclerView) findViewCached(ViewIds.rv_see_all_tracks)).setAdapter(containerAdapter);
                                        break;
                                    case 7:
                                        // COLOR_SQUARE CONTAINER VIEW
                                        Log.d(getLogTag(), "Inflate COLOR_SQUARE_ID");
                                        ((RecyclerView) findViewCached(ViewIds.rv_see_all_tracks)).setLayoutManager(new GridLayoutManager(SeeAllVideosActivity.this, 3));
                                        // This is the only adapter that takes a fourth constructor
                                        // argument, and it is passed true here.
                                        final ColorSquareAdapter colorsquareAdapter = new ColorSquareAdapter(SeeAllVideosActivity.this, tabItems, this, true);
                                        ((RecyclerView) findViewCached(ViewIds.rv_see_all_tracks)).setAdapter(colorsquareAdapter);
                                        break;
                                    case 6:
                                        // SQUARE_SMALL CONTAINER VIEW
                                        Log.d(getLogTag(), "Inflate SMALL_SQUARE_ID");
                                        ((RecyclerView) findViewCached(ViewIds.rv_see_all_tracks)).setLayoutManager(new GridLayoutManager(SeeAllVideosActivity.this, 2));
                                        // Two-column grid drawn by SquareSmallAdapter.
                                        final SquareSmallAdapter squareSmallAdapter = new SquareSmallAdapter(SeeAllVideosActivity.this, tabItems, this);
                                        ((RecyclerView) findViewCached(ViewIds.rv_see_all_tracks)).setAdapter(squareSmallAdapter);
                                        break;
                                    // Leaves the RecyclerView without a layout manager or adapter,
                                    // so nothing is drawn even though the grid was made visible
                                    // above.
                                    default:
                                        break;
                                }
                            } else {
                                // The empty-list path. It shows the no-data label, hides the grid
                                // and hides the spinner, so the screen settles either way.
                                findViewCached(ViewIds.tv_no_data).setVisibility(View.VISIBLE);
                                findViewCached(ViewIds.rv_see_all_tracks).setVisibility(View.GONE);
                                findViewCached(ViewIds.progress_bar).setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // When isSuccessful() is false only a warning is logged. No view
                        // visibility is changed.
                        Utils.Companion.logWarning("getContainerItems", "Response Null");
                    }
                }

                /**
                 * Fetches one item's track details and opens MusicPlayerActivity with a
                 * SongParcel. The screen's containerId is put in the intent and written to Prefs.
                 * The AudioEvent is handed to EventBus.getDefault().post(...) before the intent is started. Nothing
                 * opens when isSuccessful() is false or body() is null.
                 */
                private void playVideoItem(final ContentItem containerItem, final int containerId) {

                    // Asks for the details of one item by its resource id and type id. The reply
                    // arrives asynchronously, and the intent is built only inside the callback.
                    getApiInterface().getContainerItemDetails(containerItem.getItemResourceId(), containerItem.getItemTypeId())
                            .enqueue(new Callback<TrackDetails>() {
                                @Override
                                public void onResponse(Call<TrackDetails> call,
                                              Response<TrackDetails> response) {
                                    if (response.isSuccessful()) {
                                        if (response.body() != null) {
                                            // The body is read once into a local here, while the
                                            // video handlers further down call response.body()
                                            // again for each field.
                                            TrackDetails trackDetails = response.body();
                                            final Intent intent = new Intent(SeeAllVideosActivity.this, MusicPlayerActivity.class);
                                            // The event is built from the raw image URL, which may
                                            // be null here, since the null check below only
                                            // changes the parcel.
                                            final AudioEvent event = new AudioEvent(trackDetails.getTitleText(), trackDetails.getGenre(), trackDetails.getImageUrl());
                                            EventBus.getDefault().post(event);


                                            // Copies every field the parcel needs, so the two
                                            // branches below differ only in the image argument.
                                            final String title = trackDetails.getTitleText();
                                            final String subTitle = trackDetails.getSubTitle();
                                            final String sectionTitle = trackDetails.getGenre();
                                            final int duration = trackDetails.getDuration();
                                            final String description = trackDetails.getDescription();
                                            final String imageUrl = trackDetails.getImageUrl();
                                            final String streamUrl = trackDetails.getStreamUrl();
                                            final String downloadUrl = trackDetails.getDownloadUrl();
                                            final String artistName = trackDetails.getDisplayArtist();
                                            final int contentPartnerId = trackDetails.getContentPartnerId();

                                            // Logs the containerId argument, which is the screen's
                                            // own id on every path that calls this method.
                                            Utils.Companion.logWarning(getLogTag(), "ContainerId " + containerId);
                                            // A null image URL becomes "" in the parcel, but Prefs
                                            // still receives the null value under KEY_IMAGE_URL.
                                            // With a non-null URL, for example, the parcel and
                                            // Prefs get the same string.
                                            if (imageUrl == null) {
                                                final SongParcel songParcel = new SongParcel(title, subTitle, artistName, sectionTitle, duration, description, "", streamUrl,
                                                        downloadUrl, containerItem.getItemResourceId(), containerItem.getItemTypeId(), contentPartnerId);
                                                // The parcel also carries the item's resource id,
                                                // its type id and the track's content partner id.
                                                intent.putExtra(AppConstants.INSTANCE.getKEY_SONG_PARCEL(), songParcel);

                                                // The same containerId is both passed in the intent
                                                // and written to Prefs just below, so the two stay
                                                // equal.
                                                intent.putExtra(AppConstants.INSTANCE.getKEY_CONTAINER_ID(), containerId);

                                                // Any exception while writing Prefs is swallowed, so
                                                // startActivity below still runs even if storing
                                                // fails. playingKey and playerStateKey are removed, so
                                                // later readers find them absent for this track.
                                                try {
                                                    // Written before startActivity, so the writes are in
                                                    // place by the time the started activity is created.
                                                    Prefs.put(AppConstants.INSTANCE.getKEY_CONTAINER_ID(), containerId);
                                                    Prefs.put(AppConstants.INSTANCE.getKEY_TITLE(), title);
                                                    Prefs.put(AppConstants.INSTANCE.getKEY_IMAGE_URL(), imageUrl);
                                                    Prefs.remove(AppConstants.playingKey);
                                                    Prefs.remove(AppConstants.playerStateKey);
                                                } catch (final Exception e) {

                                                }

                                                // Runs whether or not the Prefs writes above threw.
                                                startActivity(intent);


                                            } else {
                                                // The non-null branch passes the real image URL into
                                                // the parcel; everything else matches the branch
                                                // above.
                                                final SongParcel songParcel = new SongParcel(title, subTitle, artistName, sectionTitle, duration, description, imageUrl, streamUrl,
                                                        downloadUrl, containerItem.getItemResourceId(), containerItem.getItemTypeId(), contentPartnerId);
                                                intent.putExtra(AppConstants.INSTANCE.getKEY_SONG_PARCEL(), songParcel);

                                                // Puts the container id into the intent, the same as
                                                // in the null-image branch.
                                                intent.putExtra(AppConstants.INSTANCE.getKEY_CONTAINER_ID(), containerId);

                                                // The same five Prefs operations as the other
                                                // branch, and any exception from them is likewise
                                                // discarded.
                                                try {
                                                    Prefs.put(AppConstants.INSTANCE.getKEY_CONTAINER_ID(), containerId);
                                                    Prefs.put(AppConstants.INSTANCE.getKEY_TITLE(), title);
                                                    Prefs.put(AppConstants.INSTANCE.getKEY_IMAGE_URL(), imageUrl);
                                                    Prefs.remove(AppConstants.playingKey);
                                                    Prefs.remove(AppConstants.playerStateKey);
                                                } catch (final Exception e) {
                                                }

                                                // Opens the music player with the parcel and
                                                // container id.
                                                startActivity(intent);
                                            }
                                        }
                                    } else {
                                        // An unsuccessful status is logged; a successful response
                                        // with a null body ends silently.
                                        Utils.Companion.logWarning(getLogTag(), "response unsuccessful");
                                    }
                                }

                                // Logs every failure. NoInternetException only adds a second log
                                // line here, whereas the list request's onFailure shows a dialog
                                // for it.
                                @Override
                                public void onFailure(Call<TrackDetails> call, Throwable t) {
                                    Utils.Companion.logWarning(getLogTag(), t.toString());
                                    if (t instanceof NoInternetException) {
                                        Utils.Companion.logWarning(getLogTag(), "No Internet");
                                    }
                                }
                            });
                }

                /**
                 * The user is told only about NoInternetException. Any other failure is only
                 * logged, and no view visibility is changed.
                 */
                @Override
                public void onFailure(Call<List<ContentItem>> call, Throwable t) {
                    // Logs under the literal tag getContainerItems rather than getLogTag().
                    Utils.Companion.logWarning("getContainerItems", t.toString());
                    if (t instanceof NoInternetException) {
                        // The dialog comes from the activity, not from this handler.
                        showNoInternetDialog();
                    }
                }

                /**
                 * Takes every type id to playContainerItem, with no switch here, and passes the
                 * screen's containerId.
                 */
                @Override
                public void onItemClick(final ContentItem containerItem) {
                    // The parameter order here is container id first, then the item, which is the
                    // reverse of the other helpers.
                    playContainerItem(containerId, containerItem);
                }

                /**
                 * Fetches the item's track list and plays only element 0. An empty or null list,
                 * or isSuccessful() returning false, starts nothing. The container id sent in the intent and
                 * stored in Prefs is the clicked item's getId(), not the containerId argument.
                 */
                private void playFirstItem(final ContentItem containerItem,
                                           final int containerId) {

                    // Requests the item's track list rather than a single track's details.
                    getApiInterface().getContainerItemList(containerItem.getItemResourceId(), containerItem.getItemTypeId())
                            .enqueue(new Callback<List<TrackDetails>>() {
                                @Override
                                public void onResponse(Call<List<TrackDetails>> call,
                                              Response<List<TrackDetails>> response) {
                                    if (response.isSuccessful()) {
                                        if (response.body() != null) {
                                            // Logs the whole track list's string form as a
                                            // warning.
                                            Utils.Companion.logWarning(getLogTag(), String.valueOf(response.body()));
                                            // Only index 0 is read below; any later tracks are
                                            // ignored.
                                            final List<TrackDetails> trackList = response.body();

                                            //PLAY ONLY FIRST SONG
                                            if (!trackList.isEmpty()) {
                                                final Intent intent = new Intent(SeeAllVideosActivity.this, MusicPlayerActivity.class);
                                                // The event is posted before any null check on the
                                                // first track's image URL.
                                                final AudioEvent event = new AudioEvent(trackList.get(0).getTitleText(), trackList.get(0).getGenre(), trackList.get(0).getImageUrl());
                                                EventBus.getDefault().post(event);
                                                // Reads each field from trackList.get(0), so every
                                                // value describes the same first track.
                                                final String title = trackList.get(0).getTitleText();
                                                final String subTitle = trackList.get(0).getSubTitle();
                                                final String sectionTitle = trackList.get(0).getGenre();
                                                final int duration = trackList.get(0).getDuration();
                                                final String description = trackList.get(0).getDescription();
                                                final String imageUrl = trackList.get(0).getImageUrl();
                                                final String streamUrl = trackList.get(0).getStreamUrl();
                                                final String downloadUrl = trackList.get(0).getDownloadUrl();
                                                final String artistName = trackList.get(0).getDisplayArtist();
                                                final int contentPartnerId = trackList.get(0).getContentPartnerId();

                                                // Same image rule as playVideoItem: a null URL
                                                // becomes "" in the parcel but is still the value
                                                // written to Prefs.
                                                if (imageUrl == null) {
                                                    final SongParcel songParcel = new SongParcel(title, subTitle, artistName, sectionTitle, duration, description, "", streamUrl,
                                                            downloadUrl, containerItem.getItemResourceId(), containerItem.getItemTypeId(), contentPartnerId);
                                                    // The parcel identifies the clicked container item
                                                    // by resource id and type id, not the track.
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_SONG_PARCEL(), songParcel);

                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_CONTAINER_ID(), containerItem.getId());

                                                    try {
                                                        // Because this stores the item's id under
                                                        // KEY_CONTAINER_ID, the next instance of this screen
                                                        // reads it at startup and loads that item's
                                                        // contents.
                                                        Prefs.put(AppConstants.INSTANCE.getKEY_CONTAINER_ID(), containerItem.getId());
                                                        Prefs.put(AppConstants.INSTANCE.getKEY_TITLE(), title);
                                                        Prefs.put(AppConstants.INSTANCE.getKEY_IMAGE_URL(), imageUrl);
                                                        Prefs.remove(AppConstants.playingKey);
                                                        Prefs.remove(AppConstants.playerStateKey);
                                                    } catch (final Exception e) {

                                                    }
                                                    // Starts the player even if the Prefs writes above
                                                    // threw.
                                                    startActivity(intent);


                                                } else {
                                                    // Same as the null-image branch except that the real
                                                    // image URL goes into the parcel.
                                                    final SongParcel songParcel = new SongParcel(title, subTitle, artistName, sectionTitle, duration, description, imageUrl, streamUrl,
                                                            downloadUrl, containerItem.getItemResourceId(), containerItem.getItemTypeId(), contentPartnerId);
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_SONG_PARCEL(), songParcel);

                                                    // The intent carries the item's id here too,
                                                    // matching what is written to Prefs below.
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_CONTAINER_ID(), containerItem.getId());

                                                    // Same Prefs writes and removals as the other
                                                    // branch, with exceptions discarded.
                                                    try {
                                                        Prefs.put(AppConstants.INSTANCE.getKEY_CONTAINER_ID(), containerItem.getId());
                                                        Prefs.put(AppConstants.INSTANCE.getKEY_TITLE(), title);
                                                        Prefs.put(AppConstants.INSTANCE.getKEY_IMAGE_URL(), imageUrl);
                                                        Prefs.remove(AppConstants.playingKey);
                                                        Prefs.remove(AppConstants.playerStateKey);
                                                    } catch (final Exception e) {
                                                    }

                                                    // Opens the music player for the first track.
                                                    startActivity(intent);
                                                }
                                            }

                                        }
                                    } else {
                                        // Logged only for an unsuccessful status; an empty or null
                                        // list ends silently.
                                        Utils.Companion.logWarning(getLogTag(), "response unsuccessful");
                                    }
                                }

                                // Failures are logged, and NoInternetException gets one more line;
                                // nothing is shown to the user.
                                @Override
                                public void onFailure(Call<List<TrackDetails>> call, Throwable t) {
                                    Utils.Companion.logWarning(getLogTag(), t.toString());
                                    if (t instanceof NoInternetException) {
                                        Utils.Companion.logWarning(getLogTag(), "No Internet");
                                    }
                                }
                            });
                }


                /**
                 * Reached from onItemClick for every type id. Type 7 goes to the YouTube player,
                 * and every other type, including 11 to 13, goes to the custom video player. If
                 * isSuccessful() is false or body() is null nothing happens and nothing is logged.
                 * On failure, only a NoInternetException is logged.
                 */
                private void playContainerItem(final int containerId, ContentItem containerItem) {
                    // Passes the item's own type id, while the switch-based routes below pass the
                    // literal 6 or 7 that their case already matched.
                    getApiInterface().getContainerItem(containerItem.getItemResourceId(), containerItem.getItemTypeId())
                            .enqueue(new Callback<TrackDetails>() {
                                @Override
                                public void onResponse(Call<TrackDetails> call,
                                              Response<TrackDetails> response) {
                                    // A successful status alone is enough for the next step.
                                    if (response.isSuccessful()) {

                                        // The open player screen, if any, is closed.
                                        MusicPlayerActivity.Companion.finishOpenScreen();


                                        // Type 7 goes to YouTube; any other type id, including 6
                                        // and 11 to 13, takes the custom-player branch when the
                                        // body is non-null.
                                        if (containerItem.getItemTypeId() == 7) {
                                            if (response.body() != null) {

                                                final Intent intent = new Intent(SeeAllVideosActivity.this, YoutubeVideoPlayerActivity.class);
                                                // The YouTube player receives its title and URL
                                                // under literal string keys, not AppConstants keys,
                                                // and the receiving screen must read these exact
                                                // names.
                                                intent.putExtra("VIDEO_TITLE", response.body().getTitleText());
                                                intent.putExtra("VIDEO_URL", response.body().getStreamUrl());
                                                startActivity(intent);


                                            }
                                        } else if (response.body() != null) {
                                            // This path adds KEY_CONTENT_PARTNER_ID, which the
                                            // type-6 cases of the switch-based handlers leave out.
                                            final Intent intent = new Intent(SeeAllVideosActivity.this, CustomeVideoPlayerActivity.class);
                                            intent.putExtra(AppConstants.INSTANCE.getKEY_CONTAINER_ID(), containerId);
                                            intent.putExtra(AppConstants.INSTANCE.getKEY_VIDEO_IMAGE(), response.body().getImageUrl());
                                            intent.putExtra(AppConstants.INSTANCE.getKEY_CONTENT_PARTNER_ID(), response.body().getContentPartnerId());
                                            intent.putExtra(AppConstants.INSTANCE.getKEY_VIDEO_TITLE(), response.body().getTitleText());
                                            intent.putExtra(AppConstants.INSTANCE.getKEY_VIDEO_URL(), response.body().getStreamUrl());
                                            intent.putExtra(AppConstants.INSTANCE.getKEY_VIDEO_DURATION(), response.body().getDuration());
                                            // The resource id and type id come from the clicked
                                            // item, not from the response.
                                            intent.putExtra(AppConstants.INSTANCE.getKEY_ITEM_RESOURCE_ID(), containerItem.getItemResourceId());
                                            intent.putExtra(AppConstants.INSTANCE.getKEY_ITEM_TYPE_ID(), containerItem.getItemTypeId());
                                            startActivity(intent);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<TrackDetails> call, Throwable t) {
                                    // Other failures pass without any log.
                                    if (t instanceof NoInternetException) {
                                        Utils.Companion.logWarning(getLogTag(), "No internet");
                                    }
                                }
                            });
                }


                /**
                 * Routing by item type id: 11, 12 and 13 play the first track of the item's track
                 * list. 6 opens CustomeVideoPlayerActivity and 7 opens YoutubeVideoPlayerActivity.
                 * Any other id goes to playVideoItem. onSelect, onColorItemClick and onSquareSelect repeat
                 * this switch, so a routing change has to be made in every copy.
                 */
                @Override
                public void onItemOpen(ContentItem containerItem) {
                    // Dispatches by the item's type id; three ids share one branch, two make their
                    // own request, and the rest fall to the default.
                    switch (containerItem.getItemTypeId()) {
                        // 11, 12 and 13 run identical code, the first-track playback.
                        case 11:
                            playFirstItem(containerItem, containerId);
                            break;
                        case 12:
                            playFirstItem(containerItem, containerId);
                            break;
                        case 13:
                            playFirstItem(containerItem, containerId);
                            break;

                        case 6:
                            //Custom Video Player
                            getApiInterface().getContainerItem(containerItem.getItemResourceId(), 6)
                                    .enqueue(new Callback<TrackDetails>() {
                                        @Override
                                        public void onResponse(Call<TrackDetails> call,
                                                      Response<TrackDetails> response) {
                                            if (response.isSuccessful()) {
                                                if (response.body() != null) {
                                                    // Stops playback in the open player screen instead
                                                    // of closing it, as the type-7 path does, and only
                                                    // once a body is present.
                                                    MusicPlayerActivity.Companion.stopOpenScreenPlayback();
                                                    final Intent intent = new Intent(SeeAllVideosActivity.this, CustomeVideoPlayerActivity.class);
                                                    // Passes the screen's container id, together with
                                                    // image, title, URL, duration and the item's two
                                                    // ids.
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_CONTAINER_ID(), containerId);
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_VIDEO_IMAGE(), response.body().getImageUrl());
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_VIDEO_TITLE(), response.body().getTitleText());
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_VIDEO_URL(), response.body().getStreamUrl());
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_VIDEO_DURATION(), response.body().getDuration());
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_ITEM_RESOURCE_ID(), containerItem.getItemResourceId());
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_ITEM_TYPE_ID(), containerItem.getItemTypeId());
                                                    // Opens the custom video player.
                                                    startActivity(intent);
                                                }
                                            } else {
                                                // Only an unsuccessful status is logged; a null body
                                                // ends silently.
                                                Utils.Companion.logWarning(getLogTag(), "response unsuccessful");
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<TrackDetails> call, Throwable t) {
                                            // Logs each failure, adding one line for
                                            // NoInternetException.
                                            Utils.Companion.logWarning(getLogTag(), t.toString());
                                            if (t instanceof NoInternetException) {
                                                Utils.Companion.logWarning(getLogTag(), "No internet");
                                            }
                                        }
                                    });
                            break;
                        case 7:
                            //Youtube video
                            getApiInterface().getContainerItem(containerItem.getItemResourceId(), 7)
                                    .enqueue(new Callback<TrackDetails>() {
                                        @Override
                                        public void onResponse(Call<TrackDetails> call,
                                                      Response<TrackDetails> response) {
                                            if (response.isSuccessful()) {

                                                // This call runs whenever isSuccessful() is true,
                                                // even when body() is null. In the other handlers'
                                                // type 7 cases it runs only after the null check.
                                                MusicPlayerActivity.Companion.finishOpenScreen();


                                                if (response.body() != null) {

                                                    final Intent intent = new Intent(SeeAllVideosActivity.this, YoutubeVideoPlayerActivity.class);
                                                    // Uses the same literal VIDEO_TITLE and VIDEO_URL
                                                    // keys as playContainerItem.
                                                    intent.putExtra("VIDEO_TITLE", response.body().getTitleText());
                                                    intent.putExtra("VIDEO_URL", response.body().getStreamUrl());
                                                    startActivity(intent);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<TrackDetails> call, Throwable t) {
                                            // Only NoInternetException is logged; other failures
                                            // are dropped.
                                            if (t instanceof NoInternetException) {
                                                Utils.Companion.logWarning(getLogTag(), "No internet");
                                            }
                                        }
                                    });
                            break;
                        default:
                            // Any id other than 6, 7, 11, 12 or 13 fetches track details and opens
                            // the music player.
                            playVideoItem(containerItem, containerId);
                            break;
                    }
                }

                /**
                 * Same routing as onItemOpen: 11 to 13 play the first track, 6 opens the
                 * custom video player, 7 opens YouTube, and anything else goes to playVideoItem.
                 */
                @Override
                public void onSelect(ContentItem containerItem) {
                    // Same dispatch as onItemOpen, and a routing change must also be made here.
                    switch (containerItem.getItemTypeId()) {
                        case 11:
                            playFirstItem(containerItem, containerId);
                            break;
                        case 12:
                            playFirstItem(containerItem, containerId);
                            break;
                        case 13:
                            playFirstItem(containerItem, containerId);
                            break;

                        case 6:
                            //Custom Video Player
                            getApiInterface().getContainerItem(containerItem.getItemResourceId(), 6)
                                    .enqueue(new Callback<TrackDetails>() {
                                        @Override
                                        public void onResponse(Call<TrackDetails> call,
                                                      Response<TrackDetails> response) {
                                            if (response.isSuccessful()) {
                                                if (response.body() != null) {
                                                    // Stops the open screen's playback only after a
                                                    // non-null body, as in onItemOpen.
                                                    MusicPlayerActivity.Companion.stopOpenScreenPlayback();

                                                    final Intent intent = new Intent(SeeAllVideosActivity.this, CustomeVideoPlayerActivity.class);
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_CONTAINER_ID(), containerId);
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_VIDEO_IMAGE(), response.body().getImageUrl());
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_VIDEO_TITLE(), response.body().getTitleText());
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_VIDEO_URL(), response.body().getStreamUrl());
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_VIDEO_DURATION(), response.body().getDuration());
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_ITEM_RESOURCE_ID(), containerItem.getItemResourceId());
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_ITEM_TYPE_ID(), containerItem.getItemTypeId());
                                                    startActivity(intent);
                                                }
                                            } else {
                                                Utils.Companion.logWarning(getLogTag(), "response unsuccessful");
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<TrackDetails> call, Throwable t) {
                                            Utils.Companion.logWarning(getLogTag(), t.toString());
                                            if (t instanceof NoInternetException) {
                                                Utils.Companion.logWarning(getLogTag(), "No internet");
                                            }
                                        }
                                    });
                            break;
                        case 7:
                            //Youtube video
                            getApiInterface().getContainerItem(containerItem.getItemResourceId(), 7)
                                    .enqueue(new Callback<TrackDetails>() {
                                        @Override
                                        public void onResponse(Call<TrackDetails> call,
                                                      Response<TrackDetails> response) {
                                            // Here the open screen is closed only when the body is
                                            // non-null, unlike onItemOpen's type-7 case.
                                            if (response.isSuccessful()) {
                                                if (response.body() != null) {
                                                    MusicPlayerActivity.Companion.finishOpenScreen();
                                                    final Intent intent = new Intent(SeeAllVideosActivity.this, YoutubeVideoPlayerActivity.class);
                                                    intent.putExtra("VIDEO_TITLE", response.body().getTitleText());
                                                    intent.putExtra("VIDEO_URL", response.body().getStreamUrl());
                                                    startActivity(intent);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<TrackDetails> call, Throwable t) {
                                            if (t instanceof NoInternetException) {
                                                Utils.Companion.logWarning(getLogTag(), "No internet");
                                            }
                                        }
                                    });
                            break;
                        default:
                            // The default takes every other type id to the music-details path.
                            playVideoItem(containerItem, containerId);
                            break;
                    }
                }

                /**
                 * Same routing as onItemOpen.
                 */
                @Override
                public void onColorItemClick(ContentItem containerItem) {
                    // Same dispatch as onItemOpen and onSelect.
                    switch (containerItem.getItemTypeId()) {
                        case 11:
                            playFirstItem(containerItem, containerId);
                            break;
                        case 12:
                            playFirstItem(containerItem, containerId);
                            break;
                        case 13:
                            playFirstItem(containerItem, containerId);
                            break;

                        case 6:
                            //Custom Video Player
                            getApiInterface().getContainerItem(containerItem.getItemResourceId(), 6)
                                    .enqueue(new Callback<TrackDetails>() {
                                        @Override
                                        public void onResponse(Call<TrackDetails> call,
                                                      Response<TrackDetails> response) {
                                            if (response.isSuccessful()) {
                                                if (response.body() != null) {
                                                    // The custom player receives the same extras as in
                                                    // onItemOpen, with no content partner id.
                                                    MusicPlayerActivity.Companion.stopOpenScreenPlayback();

                                                    final Intent intent = new Intent(SeeAllVideosActivity.this, CustomeVideoPlayerActivity.class);
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_CONTAINER_ID(), containerId);
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_VIDEO_IMAGE(), response.body().getImageUrl());
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_VIDEO_TITLE(), response.body().getTitleText());
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_VIDEO_URL(), response.body().getStreamUrl());
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_VIDEO_DURATION(), response.body().getDuration());
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_ITEM_RESOURCE_ID(), containerItem.getItemResourceId());
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_ITEM_TYPE_ID(), containerItem.getItemTypeId());
                                                    startActivity(intent);
                                                }
                                            } else {
                                                Utils.Companion.logWarning(getLogTag(), "response unsuccessful");
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<TrackDetails> call, Throwable t) {
                                            Utils.Companion.logWarning(getLogTag(), t.toString());
                                            if (t instanceof NoInternetException) {
                                                Utils.Companion.logWarning(getLogTag(), "No internet");
                                            }
                                        }
                                    });
                            break;
                        case 7:
                            //Youtube video
                            getApiInterface().getContainerItem(containerItem.getItemResourceId(), 7)
                                    .enqueue(new Callback<TrackDetails>() {
                                        @Override
                                        public void onResponse(Call<TrackDetails> call,
                                                      Response<TrackDetails> response) {
                                            if (response.isSuccessful()) {
                                                if (response.body() != null) {
                                                    // Closes the open player screen only after the
                                                    // null-body check passes.
                                                    MusicPlayerActivity.Companion.finishOpenScreen();
                                                    final Intent intent = new Intent(SeeAllVideosActivity.this, YoutubeVideoPlayerActivity.class);
                                                    intent.putExtra("VIDEO_TITLE", response.body().getTitleText());
                                                    intent.putExtra("VIDEO_URL", response.body().getStreamUrl());
                                                    startActivity(intent);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<TrackDetails> call, Throwable t) {
                                            if (t instanceof NoInternetException) {
                                                Utils.Companion.logWarning(getLogTag(), "No internet");
                                            }
                                        }
                                    });
                            break;
                        default:
                            // All other type ids reach playVideoItem.
                            playVideoItem(containerItem, containerId);
                            break;
                    }
                }

                /**
                 * Same routing as onItemOpen.
                 */
                @Override
                public void onSquareSelect(ContentItem containerItem) {
                    // Same dispatch as onItemOpen.
                    switch (containerItem.getItemTypeId()) {
                        case 11:
                            playFirstItem(containerItem, containerId);
                            break;
                        case 12:
                            playFirstItem(containerItem, containerId);
                            break;
                        case 13:
                            playFirstItem(containerItem, containerId);
                            break;

                        case 6:
                            //Custom Video Player
                            getApiInterface().getContainerItem(containerItem.getItemResourceId(), 6)
                                    .enqueue(new Callback<TrackDetails>() {
                                        @Override
                                        public void onResponse(Call<TrackDetails> call,
                                                      Response<TrackDetails> response) {
                                            if (response.isSuccessful()) {
                                                if (response.body() != null) {
                                                    // Playback in the open screen is stopped before the
                                                    // custom player starts.
                                                    MusicPlayerActivity.Companion.stopOpenScreenPlayback();

                                                    final Intent intent = new Intent(SeeAllVideosActivity.this, CustomeVideoPlayerActivity.class);
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_CONTAINER_ID(), containerId);
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_VIDEO_IMAGE(), response.body().getImageUrl());
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_VIDEO_TITLE(), response.body().getTitleText());
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_VIDEO_URL(), response.body().getStreamUrl());
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_VIDEO_DURATION(), response.body().getDuration());
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_ITEM_RESOURCE_ID(), containerItem.getItemResourceId());
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_ITEM_TYPE_ID(), containerItem.getItemTypeId());
                                                    startActivity(intent);
                                                }
                                            } else {
                                                Utils.Companion.logWarning(getLogTag(), "response unsuccessful");
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<TrackDetails> call, Throwable t) {
                                            Utils.Companion.logWarning(getLogTag(), t.toString());
                                            if (t instanceof NoInternetException) {
                                                Utils.Companion.logWarning(getLogTag(), "No internet");
                                            }
                                        }
                                    });
                            break;
                        case 7:
                            //Youtube video
                            getApiInterface().getContainerItem(containerItem.getItemResourceId(), 7)
                                    .enqueue(new Callback<TrackDetails>() {
                                        @Override
                                        public void onResponse(Call<TrackDetails> call,
                                                      Response<TrackDetails> response) {
                                            if (response.isSuccessful()) {
                                                if (response.body() != null) {
                                                    // The close-then-start order matches onSelect and
                                                    // onColorItemClick.
                                                    MusicPlayerActivity.Companion.finishOpenScreen();
                                                    final Intent intent = new Intent(SeeAllVideosActivity.this, YoutubeVideoPlayerActivity.class);
                                                    intent.putExtra("VIDEO_TITLE", response.body().getTitleText());
                                                    intent.putExtra("VIDEO_URL", response.body().getStreamUrl());
                                                    startActivity(intent);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<TrackDetails> call, Throwable t) {
                                            if (t instanceof NoInternetException) {
                                                Utils.Companion.logWarning(getLogTag(), "No internet");
                                            }
                                        }
                                    });
                            break;
                        default:
                            // All remaining type ids are played through playVideoItem.
                            playVideoItem(containerItem, containerId);
                            break;
                    }
                }

                /**
                 * Unlike the other switch-based handlers, this sends 11, 12 and 13 to
                 * playVideoItem rather than playFirstItem, so every id except 6 and 7 ends in
                 * playVideoItem here.
                 */
                @Override
                public void onContainerSelect(ContentItem containerItem) {
                    // The switch is kept, but its three numbered cases act the same as the
                    // default.
                    switch (containerItem.getItemTypeId()) {
                        case 11:
                            // Fetches single-track details for the item rather than its track
                            // list.
                            playVideoItem(containerItem, containerId);
                            break;
                        case 12:
                            playVideoItem(containerItem, containerId);
                            break;
                        case 13:
                            playVideoItem(containerItem, containerId);
                            break;

                        case 6:
                            //Custom Video Player
                            getApiInterface().getContainerItem(containerItem.getItemResourceId(), 6)
                                    .enqueue(new Callback<TrackDetails>() {
                                        @Override
                                        public void onResponse(Call<TrackDetails> call,
                                                      Response<TrackDetails> response) {
                                            if (response.isSuccessful()) {
                                                if (response.body() != null) {
                                                    // The type-6 path here matches onItemOpen's.
                                                    MusicPlayerActivity.Companion.stopOpenScreenPlayback();

                                                    final Intent intent = new Intent(SeeAllVideosActivity.this, CustomeVideoPlayerActivity.class);
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_CONTAINER_ID(), containerId);
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_VIDEO_IMAGE(), response.body().getImageUrl());
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_VIDEO_TITLE(), response.body().getTitleText());
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_VIDEO_URL(), response.body().getStreamUrl());
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_VIDEO_DURATION(), response.body().getDuration());
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_ITEM_RESOURCE_ID(), containerItem.getItemResourceId());
                                                    intent.putExtra(AppConstants.INSTANCE.getKEY_ITEM_TYPE_ID(), containerItem.getItemTypeId());
                                                    startActivity(intent);
                                                }
                                            } else {
                                                Utils.Companion.logWarning(getLogTag(), "response unsuccessful");
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<TrackDetails> call, Throwable t) {
                                            Utils.Companion.logWarning(getLogTag(), t.toString());
                                            if (t instanceof NoInternetException) {
                                                Utils.Companion.logWarning(getLogTag(), "No internet");
                                            }
                                        }
                                    });
                            break;
                        case 7:
                            //Youtube video
                            getApiInterface().getContainerItem(containerItem.getItemResourceId(), 7)
                                    .enqueue(new Callback<TrackDetails>() {
                                        @Override
                                        public void onResponse(Call<TrackDetails> call,
                                                      Response<TrackDetails> response) {
                                            if (response.isSuccessful()) {
                                                if (response.body() != null) {
                                                    // The YouTube path here matches onSelect's.
                                                    MusicPlayerActivity.Companion.finishOpenScreen();
                                                    final Intent intent = new Intent(SeeAllVideosActivity.this, YoutubeVideoPlayerActivity.class);
                                                    intent.putExtra("VIDEO_TITLE", response.body().getTitleText());
                                                    intent.putExtra("VIDEO_URL", response.body().getStreamUrl());
                                                    startActivity(intent);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<TrackDetails> call, Throwable t) {
                                            if (t instanceof NoInternetException) {
                                                Utils.Companion.logWarning(getLogTag(), "No internet");
                                            }
                                        }
                                    });
                            break;
                        default:
                            // Reached by every id other than 6 and 7 once the three cases above
                            // are counted.
                            playVideoItem(containerItem, containerId);
                            break;
                    }
                }
            }
            // Creates the one handler instance and queues the request; the grid is bound only when
            // the callback runs, and the screen shows whatever the layout defines until then.
            getApiInterface().getContainerItems(containerId).enqueue(new ContainerItemsHandler());
        }

        // Closes this screen and returns to the previous one in the back stack.
        findViewCached(ViewIds.iv_back).setOnClickListener(v -> {
            finish();
        });

        // Opens search on top of this screen without closing it.
        findViewCached(ViewIds.iv_search_container).setOnClickListener(v -> {
            startActivity(new Intent(SeeAllVideosActivity.this, SearchActivity.class));
        });
    }

    /**
     * Exposes the layout code read in onCreate, which is 0 until then or when absent.
     */
    public final int getLayoutType() {
        return layoutType;
    }

    /**
     * Returns the fixed tag used by the playback callbacks.
     */
    public final String getLogTag() {
        return logTag;
    }

    // Looks a view up once and keeps it for later calls
    public View findViewCached(int id) {
        // The map is read through a local, so the check and the insertion below act on the same
        // cache.
        Map<Integer, View> cache = this.viewCache;
        // A cache hit returns at once without searching the view tree; for example, the repeated
        // rv_see_all_tracks lookups in onResponse search only once.
        View view = cache.get(id);
        if (view == null) {
            // Searches the content view set in onCreate and returns null when no view has this id.
            view = findViewById(id);
            // A null result is not cached, so a later call for the same id searches again instead
            // of returning a stored null.
            if (view != null) {
                cache.put(id, view);
            }
        }
        // May return null, and callers here use the result directly without checking.
        return view;
    }

    /**
     * Returns the container id taken from Prefs in onCreate, or 0 when no extras were supplied.
     */
    public final int getContainerId() {
        return containerId;
    }
}
