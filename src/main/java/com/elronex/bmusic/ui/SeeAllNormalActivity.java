/*
 * Shows a grid of content items for one container and routes each tap to the right player or
 * detail screen. onCreate reads the container id from Prefs and the title, layout type and
 * container type from the intent extras, then requests the container's items. The response fills
 * the grid with an adapter chosen by layout type. One local object acts as both the network
 * callback and the tap listener for every adapter. Taps lead either to openContainerItem, which
 * fetches track details and opens the music player, or to fetchVideoDetails, which hands the
 * result to VideoDetailCallback.
 */
package com.elronex.bmusic.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ColorSquareAdapter;
import app.adapters.SeeAllAdapter;
import app.adapters2.ContainerAdapter;
import app.adapters2.RectHorizontalAdapter;
import app.adapters2.SquareAdapter;
import app.adapters2.SquareSmallAdapter;
import events.AudioEvent;
import app.ids.ViewIds;
import app.listener.ContainerItemListener;
import app.model.ContentItem;
import app.model.TrackDetails;
import app.net.NoInternetException;
import app.models.queue.Song;
import app.models.queue.SongParcel;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import storage.Prefs;
import app.util.AppConstants;
import app.util.Utils;

import com.elronex.bmusic.basemodule.BaseActivity;
import com.elronex.bmusic.ui.audio.MusicPlayerActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * containerId, layoutType and containerType are set once in onCreate. The callbacks read them
 * later through the public getters, so the taps depend on those three values staying fixed after
 * the request is sent.
 */
public final class SeeAllNormalActivity extends BaseActivity {
    /**
     * getLogTag exposes this tag, and VideoDetailCallback uses it as well.
     */
    private String logTag = "SeeAllNormalActivity";
    /**
     * This value is read from Prefs rather than from the extras, with 0 when nothing is stored. It
     * is sent as the request key for the item list and forwarded in every launched screen's extras
     * except the genre screen.
     */
    private int containerId;
    /**
     * This value picks the adapter and column count in onResponse. Only 2 to 7 are handled, and
     * any other value leaves the grid without an adapter.
     */
    private int layoutType;
    /**
     * onSquareSelect reads this value: 6 opens the album screen, 7 opens the playlist screen, and
     * any other value goes to openContainerItem.
     */
    private int containerType;
    private List<Object> objectList;
    private List<TrackDetails> songList;
    private String containerTitle = "";
    /**
     * The response body replaces this list, and the same list object is then handed to whichever
     * adapter is built.
     */
    private List<ContentItem> tabItemsList;
    private List<Song> playlistItems;
    /**
     * This maps each view id to its view. findViewCached fills it, so each id is looked up in the
     * layout at most once after it is found.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * The back button's lambda calls this, and it just finishes the activity.
     */
    private static final void onBackButtonClick(SeeAllNormalActivity activity, View view){
        activity.finish();
    }

    private static final void onSearchButtonClick(SeeAllNormalActivity activity, View view){
        activity.startActivity(new Intent(activity, SearchActivity.class));
    }

    @Override
    protected void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.elronex.bmusic.R.layout.activity_see_all_normal);
        // All the lists are created before the extras check, so they are non-null even when the
        // activity starts without extras.
        this.tabItemsList = new ArrayList<>();
        this.playlistItems = new ArrayList<>();
        this.objectList = new ArrayList<>();
        this.songList = new ArrayList<>();

        // With no extras, no request is made and the toolbar title stays unset. Only the back and
        // search buttons get wired.
        Bundle extras = this.getIntent().getExtras();
        if(extras != null){
            // Prefs.get returns an Object, which is cast to Number and narrowed with intValue, so
            // any numeric type stored under the key works.
            this.containerId =
                    ((Number) Prefs.get(
                            AppConstants.INSTANCE.getKEY_CONTAINER_ID(),
                            0
                    )).intValue();
            String string = extras.getString(AppConstants.INSTANCE.getKEY_CONTAINER_TITLE(),"");
            this.containerTitle = string;
            // A missing layout type becomes 0, which hits the default branch in onResponse. A
            // missing container type also becomes 0, which sends square taps to openContainerItem.
            this.layoutType = extras.getInt(AppConstants.INSTANCE.getKEY_LAYOUT_TYPE(),0);
            this.containerType = extras.getInt(AppConstants.INSTANCE.getKEY_CONTAINER_TYPE(),0);
            ((AppCompatTextView)this.findViewCached(ViewIds.toolbarTitle)).setText(this.containerTitle);
            Log.d(this.logTag,"SquareViewHolder Clicled and Call API with this container id-> "+this.containerId);

            // This single local class serves as the Retrofit callback and as the listener for all
            // six adapters. Because it is declared inside onCreate, it reaches the activity's
            // fields and methods through SeeAllNormalActivity.this. It implements the raw Callback
            // type, so the response body arrives untyped.
            final class ContainerCallbacks implements Callback,
                    ContainerItemListener,
                    ContainerAdapter.ContainerActionListener,
                    SquareAdapter.SquareActionListener,
                    ColorSquareAdapter.ColorClickListener,
                    RectHorizontalAdapter.RectItemListener,
                    SeeAllAdapter.SeeAllClickListener {

                @Override
                public void onItemOpen(ContentItem containerItem) {
                    // onItemOpen and onSelect behave the same: each opens the item in the music
                    // player through openContainerItem.
                    SeeAllNormalActivity.this.openContainerItem(
                            containerItem,
                            SeeAllNormalActivity.this.getContainerId());
                }

                @Override
                public void onSelect(ContentItem containerItem) {
                    SeeAllNormalActivity.this.openContainerItem(containerItem,
                            SeeAllNormalActivity.this.getContainerId());
                }

                @Override
                public void onColorItemClick(ContentItem containerItem) {
                    // Colour squares open the genre screen with only the item's resource id, type
                    // id and title, and no container id.
                    Intent intentAlbumSongs = new Intent(SeeAllNormalActivity.this,GenreHipHopActivity.class);

                    intentAlbumSongs.putExtra(
                            AppConstants.INSTANCE.getKEY_ITEM_RESOURCE_ID(),
                            containerItem.getItemResourceId());
                    intentAlbumSongs.putExtra(
                            AppConstants.INSTANCE.getKEY_ITEM_TYPE_ID(),
                            containerItem.getItemTypeId());
                    intentAlbumSongs.putExtra(
                            AppConstants.INSTANCE.getKEY_TITLE(),
                            containerItem.getTitle());

                    startActivity(intentAlbumSongs);
                }

                @Override
                public void onSquareSelect(ContentItem containerItem) {
                    // the container type decides which screen opens the item
                    switch (SeeAllNormalActivity.this.getContainerType()){
                        // Container type 2 does the same thing as the default branch.
                        case 2:{

                            SeeAllNormalActivity.this.openContainerItem(containerItem,
                                    SeeAllNormalActivity.this.getContainerId());

                            break;
                        }
                        case 6:{
                            // The album screen receives the item's ids, title and image URL, plus
                            // the container id.
                            Intent intentAlbumSongs = new Intent(SeeAllNormalActivity.this,AlbumSongsActivity.class);

                            intentAlbumSongs.putExtra(AppConstants.INSTANCE.getKEY_ITEM_RESOURCE_ID(), containerItem.getItemResourceId());
                            intentAlbumSongs.putExtra(AppConstants.INSTANCE.getKEY_ITEM_TYPE_ID(), containerItem.getItemTypeId());
                            intentAlbumSongs.putExtra(AppConstants.INSTANCE.getKEY_TITLE(),containerItem.getTitle());
                            intentAlbumSongs.putExtra(AppConstants.INSTANCE.getKEY_IMAGE_URL(),containerItem.getImageUrl());
                            intentAlbumSongs.putExtra(AppConstants.INSTANCE.getKEY_CONTAINER_ID(),SeeAllNormalActivity.this.getContainerId());

                            startActivity(intentAlbumSongs);
                            break;
                        }
                        case 7:{
                            Log.d(SeeAllNormalActivity.this.getLogTag(),"ACTIONTOPCHARTS invoked : ");
                            // The playlist screen gets the item's resource id under the
                            // playlist-id key and always starts at position 0.
                            Intent intentPlaylistAll = new Intent(SeeAllNormalActivity.this,PlaylistAllActivity.class);
                            intentPlaylistAll.putExtra(AppConstants.INSTANCE.getKEY_PLAYLIST_ID(),containerItem.getItemResourceId());
                            intentPlaylistAll.putExtra(AppConstants.INSTANCE.getKEY_ITEM_TYPE_ID(),containerItem.getItemTypeId());
                            intentPlaylistAll.putExtra(AppConstants.INSTANCE.getKEY_PLAYLIST_TITLE(),containerItem.getTitle());
                            intentPlaylistAll.putExtra(AppConstants.INSTANCE.getKEY_PLAYLIST_IMAGE(),containerItem.getImageUrl());
                            intentPlaylistAll.putExtra(AppConstants.INSTANCE.getKEY_CONTAINER_ID(),SeeAllNormalActivity.this.getContainerId());
                            intentPlaylistAll.putExtra(AppConstants.INSTANCE.getKEY_POSITION(), 0);
                            startActivity(intentPlaylistAll);

                            break;
                        }
                        default:{
                            SeeAllNormalActivity.this.openContainerItem(containerItem,
                                    SeeAllNormalActivity.this.getContainerId());
                        }
                    }

                }

                @Override
                public void onItemClick(ContentItem containerItem) {
                    // Video taps go through a different endpoint than audio taps, and
                    // VideoDetailCallback picks the player.
                    fetchVideoDetails(SeeAllNormalActivity.this.getContainerId(),containerItem);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // A failed HTTP status only logs a warning. A successful response with a null
                    // body changes nothing on screen, so the progress bar stays as it was.
                    if(response.isSuccessful()){
                        if(response.body()!=null){
                            Utils.Companion.logWarning("getContainerItems",String.valueOf(response.body()));
                            // This cast is unchecked because the callback is raw. It assumes the
                            // body of getContainerItems is a list of ContentItem.
                            List<ContentItem> items = (List<ContentItem>) response.body();
                            SeeAllNormalActivity.this.tabItemsList = items;
                            // An empty list hides the progress bar and grid and shows the
                            // empty-state text. A non-empty list shows the grid.
                            if(!SeeAllNormalActivity.this.tabItemsList.isEmpty()){
                                ((ProgressBar)SeeAllNormalActivity.this.findViewCached(ViewIds.progressBar)).setVisibility(View.GONE);
                                ((AppCompatTextView)SeeAllNormalActivity.this.findViewCached(ViewIds.emptyText)).setVisibility(View.GONE);
                                ((RecyclerView)SeeAllNormalActivity.this.findViewCached(ViewIds.recyclerView)).setVisibility(View.VISIBLE);
                                // the layout type picks the grid adapter
                                switch(SeeAllNormalActivity.this.getLayoutType()){
                                    // Every layout uses a 2-column grid except type 2, which uses
                                    // 3 columns.
                                    case 4:{
                                        Log.d(SeeAllNormalActivity.this.getLogTag(),"Inflate SQUARE_ID");
                                        ((RecyclerView)SeeAllNormalActivity.this.findViewCached(ViewIds.recyclerView)).setLayoutManager(new GridLayoutManager(SeeAllNormalActivity.this,2));

                                        // Passing this hands the same ContainerCallbacks instance
                                        // to the adapter as its tap listener.
                                        SquareAdapter adapterSquare = new SquareAdapter(SeeAllNormalActivity.this,SeeAllNormalActivity.this.tabItemsList,this);
                                        ((RecyclerView)SeeAllNormalActivity.this.findViewCached(ViewIds.recyclerView)).setAdapter(adapterSquare);
                                        break;
                                    }
                                    case 5:{
                                        Log.d(SeeAllNormalActivity.this.getLogTag(),"Inflate CIRCLE_ID");
                                        ((RecyclerView)SeeAllNormalActivity.this.findViewCached(ViewIds.recyclerView)).setLayoutManager(new GridLayoutManager(SeeAllNormalActivity.this,2));

                                        ContainerAdapter adapterContainer = new ContainerAdapter(SeeAllNormalActivity.this,SeeAllNormalActivity.this.tabItemsList,this);
                                        ((RecyclerView)SeeAllNormalActivity.this.findViewCached(ViewIds.recyclerView)).setAdapter(adapterContainer);
                                        break;
                                    }
                                    case 3:{
                                        Log.d(SeeAllNormalActivity.this.getLogTag(),"Inflate RECT_HORI_ID");
                                        ((RecyclerView)SeeAllNormalActivity.this.findViewCached(ViewIds.recyclerView)).setLayoutManager(new GridLayoutManager(SeeAllNormalActivity.this,2));

                                        RectHorizontalAdapter adapterRectHorizontal = new RectHorizontalAdapter(SeeAllNormalActivity.this,SeeAllNormalActivity.this.tabItemsList,this);
                                        ((RecyclerView)SeeAllNormalActivity.this.findViewCached(ViewIds.recyclerView)).setAdapter(adapterRectHorizontal);
                                        break;
                                    }
                                    case 6:{
                                        Log.d(SeeAllNormalActivity.this.getLogTag(),"Inflate SMALL_SQUARE_ID");
                                        ((RecyclerView)SeeAllNormalActivity.this.findViewCached(ViewIds.recyclerView)).setLayoutManager(new GridLayoutManager(SeeAllNormalActivity.this,2));

                                        SquareSmallAdapter adapterSmallSquare = new SquareSmallAdapter(SeeAllNormalActivity.this,SeeAllNormalActivity.this.tabItemsList,this);
                                        ((RecyclerView)SeeAllNormalActivity.this.findViewCached(ViewIds.recyclerView)).setAdapter(adapterSmallSquare);
                                        break;
                                    }
                                    case 2:{
                                        Log.d(SeeAllNormalActivity.this.getLogTag(),"Inflate RECT_VERT_ID");
                                        ((RecyclerView)SeeAllNormalActivity.this.findViewCached(ViewIds.recyclerView)).setLayoutManager(new GridLayoutManager(SeeAllNormalActivity.this,3));

                                        SeeAllAdapter adapterSeeAll = new SeeAllAdapter(SeeAllNormalActivity.this,SeeAllNormalActivity.this.tabItemsList,this);
                                        ((RecyclerView)SeeAllNormalActivity.this.findViewCached(ViewIds.recyclerView)).setAdapter(adapterSeeAll);
                                        break;
                                    }
                                    case 7:{
                                        Log.d(SeeAllNormalActivity.this.getLogTag(),"Inflate COLOR_SQUARE_ID");
                                        ((RecyclerView)SeeAllNormalActivity.this.findViewCached(ViewIds.recyclerView)).setLayoutManager(new GridLayoutManager(SeeAllNormalActivity.this,2));

                                        ColorSquareAdapter adapterColorSquare = new ColorSquareAdapter(SeeAllNormalActivity.this,SeeAllNormalActivity.this.tabItemsList,this, true);
                                        ((RecyclerView)SeeAllNormalActivity.this.findViewCached(ViewIds.recyclerView)).setAdapter(adapterColorSquare);
                                        break;
                                    }
                                    // For an unknown layout type, the progress bar and empty text
                                    // are already hidden and the grid is visible, but it has no
                                    // layout manager or adapter, so nothing is shown.
                                    default:{

                                    }
                                }
                            }else{
                                ((AppCompatTextView)SeeAllNormalActivity.this.findViewCached(ViewIds.emptyText)).setVisibility(View.VISIBLE);
                                ((RecyclerView)SeeAllNormalActivity.this.findViewCached(ViewIds.recyclerView)).setVisibility(View.GONE);
                                ((ProgressBar)SeeAllNormalActivity.this.findViewCached(ViewIds.progressBar)).setVisibility(View.GONE);
                            }
                        }
                    }else{
                        Utils.Companion.logWarning("getContainerItems","Response Null");
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    Utils.Companion.logWarning("getContainerItems",t.toString());
                    // Only a NoInternetException brings up the dialog here. Any other failure is
                    // only logged.
                    if(t instanceof NoInternetException){
                        SeeAllNormalActivity.this.showNoInternetDialog();
                    }
                }

                /**
                 * Sends the same extras as the album case of onSquareSelect, whatever the container
                 * type.
                 */
                @Override
                public void onContainerSelect(ContentItem containerItem) {
                    Intent intentAlbumSongs = new Intent(SeeAllNormalActivity.this,AlbumSongsActivity.class);

                    intentAlbumSongs.putExtra(AppConstants.INSTANCE.getKEY_ITEM_RESOURCE_ID(),containerItem.getItemResourceId());
                    intentAlbumSongs.putExtra(AppConstants.INSTANCE.getKEY_ITEM_TYPE_ID(),containerItem.getItemTypeId());
                    intentAlbumSongs.putExtra(AppConstants.INSTANCE.getKEY_TITLE(),containerItem.getTitle());
                    intentAlbumSongs.putExtra(AppConstants.INSTANCE.getKEY_IMAGE_URL(),containerItem.getImageUrl());
                    intentAlbumSongs.putExtra(AppConstants.INSTANCE.getKEY_CONTAINER_ID(),SeeAllNormalActivity.this.getContainerId());

                    startActivity(intentAlbumSongs);
                }
            }

            // The call is enqueued asynchronously, and on Android, Retrofit delivers onResponse
            // and onFailure on the main thread, which lets them touch views directly.
            this.getApiInterface().getContainerItems(this.containerId).enqueue(new ContainerCallbacks());
        }

        ((ImageView)this.findViewCached(ViewIds.backButton)).setOnClickListener((view) -> onBackButtonClick(this,view));
        ((ImageView)this.findViewCached(ViewIds.searchButton)).setOnClickListener((view) -> onSearchButtonClick(this,view));
    }

    @Override
    protected void  onResume() {
        super.onResume();
        // The shared custom progress indicator is hidden on every resume, including the return
        // from a screen launched here.
        this.getCustomProgress().hide();
    }

    /**
     * Fetches the full track details for the tapped item, then posts an AudioEvent, packs the
     * details into a SongParcel, saves the playback keys to Prefs, and opens the music player.
     * Callers always pass getContainerId() as containerId.
     */
    private void openContainerItem(ContentItem item, int containerId) {
        Utils.Companion.logWarning("PARENT_ADAPTER","SeeAllNormal: audioLink-->"+" ContainerItemResourceId-> "+ item.getItemResourceId()+" Container typeId-> "+item.getItemTypeId()+" And Conntainer Id-> "+containerId);
        this.getApiInterface().getContainerItemDetails(
                item.getItemResourceId(),
                item.getItemTypeId()
        ).enqueue(new Callback<TrackDetails>() {
            @Override
            public void onResponse(Call<TrackDetails> call, Response<TrackDetails> response) {
                if(response.isSuccessful()){
                    if(response.body()!=null){

                        Intent intent = new Intent(SeeAllNormalActivity.this, MusicPlayerActivity.class);
                        TrackDetails details = response.body();
                        String title = details.getTitleText();
                        String subTitle = details.getSubTitle();
                        String genre = details.getGenre();
                        int duration = details.getDuration();
                        String description = details.getDescription();
                        String imageUrl = details.getImageUrl();
                        String streamUrl = details.getStreamUrl();
                        String downloadUrl = details.getDownloadUrl();
                        int itemResourceId = details.getItemResourceId();
                        int itemTypeId = details.getItemTypeId();
                        String displayArtist = details.getDisplayArtist();
                        int contentPartnerId = details.getContentPartnerId();
                        // The event carries the title, genre and image, and it is posted before
                        // the player starts.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new AudioEvent(details.getTitleText(), details.getGenre(), details.getImageUrl()));
                        Utils.Companion.logWarning("PARENT_ADAPTER","Stream URL-> "+streamUrl);
                        // The two branches differ only in the parcel's image argument: a null
                        // image URL becomes "" in the parcel. Prefs still stores the original
                        // imageUrl, which is null in this branch.
                        if(imageUrl == null){
                            SongParcel parcel = new SongParcel(title,
                                    subTitle,
                                    displayArtist,
                                    genre,
                                    duration,
                                    description,
                                    "",
                                    streamUrl,
                                    downloadUrl,
                                    itemResourceId,
                                    itemTypeId,
                                    contentPartnerId);
                            intent.putExtra(AppConstants.INSTANCE.getKEY_SONG_PARCEL(),parcel);
                            intent.putExtra(AppConstants.INSTANCE.getKEY_CONTAINER_ID(),containerId);
                            // If any Prefs call throws, the remaining writes are skipped, but the
                            // intent already holds its extras and the player still starts.
                            try {
                                Prefs.put(AppConstants.INSTANCE.getKEY_CONTAINER_ID(), containerId);
                                Prefs.put(AppConstants.INSTANCE.getKEY_SONG_TITLE(), title);
                                Prefs.put(AppConstants.INSTANCE.getKEY_SONG_IMAGE(), imageUrl);
                                // The stored playing and player-state entries are removed before
                                // the new song is launched.
                                Prefs.remove(AppConstants.playingKey);
                                Prefs.remove(AppConstants.playerStateKey);
                                // The ids saved here come from the tapped ContentItem, not from
                                // the returned TrackDetails.
                                Prefs.put(AppConstants.INSTANCE.getKEY_ITEM_RESOURCE_ID(), item.getItemResourceId());
                                Prefs.put(AppConstants.INSTANCE.getKEY_ITEM_TYPE_ID(), item.getItemTypeId());
                            } catch (Exception e) {
                                // saving the playback state is best-effort
                            }

                            // This call sits outside the try, so the player opens whether or not
                            // the preferences were saved.
                            SeeAllNormalActivity.this.startActivity(intent);
                        }else{
                            SongParcel parcel = new SongParcel(title,
                                    subTitle,
                                    displayArtist,
                                    genre,
                                    duration,
                                    description,
                                    imageUrl,
                                    streamUrl,
                                    downloadUrl,
                                    itemResourceId,
                                    itemTypeId,
                                    contentPartnerId);
                            intent.putExtra(AppConstants.INSTANCE.getKEY_SONG_PARCEL(),parcel);
                            intent.putExtra(AppConstants.INSTANCE.getKEY_CONTAINER_ID(),containerId);
                            try {
                                Prefs.put(AppConstants.INSTANCE.getKEY_CONTAINER_ID(), containerId);
                                Prefs.put(AppConstants.INSTANCE.getKEY_SONG_TITLE(), title);
                                Prefs.put(AppConstants.INSTANCE.getKEY_SONG_IMAGE(), imageUrl);
                                Prefs.remove(AppConstants.playingKey);
                                Prefs.remove(AppConstants.playerStateKey);
                                Prefs.put(AppConstants.INSTANCE.getKEY_ITEM_RESOURCE_ID(), item.getItemResourceId());
                                Prefs.put(AppConstants.INSTANCE.getKEY_ITEM_TYPE_ID(), item.getItemTypeId());
                            } catch (Exception e) {
                                // saving the playback state is best-effort
                            }
                            SeeAllNormalActivity.this.startActivity(intent);
                        }

                    }
                }else{

                    // Only a failed HTTP status is logged. A successful response with a null body
                    // opens nothing and logs nothing.
                    Utils.Companion.logWarning(SeeAllNormalActivity.this.getLogTag(),"response unsuccessful");
                }

            }

            @Override
            public void onFailure(Call<TrackDetails> call, Throwable t) {
                // Unlike the container list request, a failure here only logs, even when there is
                // no internet, and no dialog appears.
                Utils.Companion logger = Utils.Companion;
                logger.logWarning(SeeAllNormalActivity.this.getLogTag(),t.toString());
                if(t instanceof NoInternetException){
                    logger.logWarning(SeeAllNormalActivity.this.getLogTag(),"No Internet");
                }
            }
        });
    }

    /**
     * Uses getContainerItem rather than getContainerItemDetails. VideoDetailCallback receives the
     * tapped item so it can choose a player by the item's type id.
     */
    private void fetchVideoDetails(int containerId, ContentItem item) {
        this.getApiInterface().getContainerItem(
                item.getItemResourceId(),
                item.getItemTypeId()
        ).enqueue(new VideoDetailCallback(item, this, containerId));
    }

    public final String getLogTag() {
        return this.logTag;
    }

    /**
     * Checks the cache first and falls back to findViewById. Only non-null views are stored, so an
     * id that is missing from the layout is searched again on every call and the method returns
     * null. For example, the first call for progressBar searches the layout and caches the view,
     * and later calls return the cached view.
     */
    public View findViewCached(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view != null) {
                cache.put(id, view);
            } else {
                view = null;
            }
        }

        return view;
    }

    /**
     * ContainerCallbacks reads this value to choose where a square tap goes.
     */
    public final int getContainerType() {
        return this.containerType;
    }

    /**
     * Every launched screen and stored preference gets its container id through this getter.
     */
    public final int getContainerId() {
        return this.containerId;
    }

    /**
     * onResponse reads this value to choose the grid adapter.
     */
    public final int getLayoutType() {
        return this.layoutType;
    }
}
