/*
 * Shows the user's playlists so the media item described in the launching intent's extras can be
 * added to one of them. onCreate reads the media id, type, image URL and title from the extras,
 * sets up the list and starts loadPlaylists. It also wires pull-to-refresh, the back icon and the
 * create-playlist button. loadPlaylists fetches the user's playlists asynchronously and installs
 * an ExistingPlaylistAdapter whose row clicks call addItemToPlaylist, but only when both mediaId
 * and mediaType are positive. A 200 or 409 from that add call stores a playlist-updated flag in
 * Prefs and closes the screen, while the create dialog posts a new name and reloads the list on
 * success. Views are reached through findCachedView, which memoises lookups in viewCache.
 */
package com.elronex.bmusic.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elronex.bmusic.R;
import com.elronex.bmusic.basemodule.BaseActivity;

import app.ids.ViewIds;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import app.model.MessageBody;
import app.model.Playlist;

import app.net.NoInternetException;

import app.adapters.ExistingPlaylistAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import storage.Prefs;

import app.util.AppConstants;
import app.util.ProgressDialogHelper;
import app.util.Utils;

public final class AddToPlaylist extends BaseActivity {
   /**
    * Log tag used for the warnings written when adding an item to a playlist fails.
    */
   private String TAG = "AddToPlaylist";
   private ExistingPlaylistAdapter adapter;
   /**
    * Filled from the intent extras with a default of 0; a value of 0 blocks adding, because row
    * clicks require both mediaType and mediaId to be greater than 0.
    */
   private int mediaType;
   private int mediaId;
   /**
    * Starts as an empty list in onCreate and is replaced by the server's list on each successful
    * load.
    */
   private List<Playlist> playlistArray;
   /**
    * Maps a view id to its found view; filled lazily by findCachedView and never cleared here.
    */
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   /**
    * Turns the refresh spinner on, then requests the current user's playlists asynchronously; each
    * response branch and the failure path turn the spinner off again. It runs from onCreate, from
    * pull-to-refresh and after a playlist is created, and each non-empty result builds a fresh
    * adapter.
    */
   private final void loadPlaylists() {
      ((SwipeRefreshLayout)this.findCachedView(ViewIds.swipeRefresh)).setRefreshing(true);
      this.getApiInterface().getPlaylists(this.getPreferenceManager().getUserId()).enqueue(new Callback<List<Playlist>>() {
         @Override
         public void onResponse(Call<List<Playlist>> call, Response<List<Playlist>> response) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(response, "response");
            // Only status 200 counts as success; any other code, including other 2xx codes, goes
            // to the red service_not snackbar.
            if (200 == response.code()) {
               ((SwipeRefreshLayout)AddToPlaylist.this.findCachedView(ViewIds.swipeRefresh)).setRefreshing(false);
               AddToPlaylist activity = AddToPlaylist.this;
               Object body = response.body();
               // A 200 response with an empty body throws here instead of being treated as no
               // playlists.
               Intrinsics.checkNotNull(body);
               activity.playlistArray = (List)body;
               // On an empty list the RecyclerView's adapter is left unchanged, so a list shown by
               // an earlier load stays on screen and only a toast is added.
               if (!AddToPlaylist.this.playlistArray.isEmpty()) {
                  AddToPlaylist.this.adapter = new ExistingPlaylistAdapter((Context)AddToPlaylist.this, AddToPlaylist.this.playlistArray, new ExistingPlaylistAdapter.PlaylistClickListener() {
                     @Override
                     public void onPlaylistClicked(Playlist playlistItem) {
                        Intrinsics.checkNotNullParameter(playlistItem, "playlistItem");
                        // If the screen was opened without a positive media id and type, the
                        // extras defaults of 0 make a row click do nothing.
                        if (AddToPlaylist.this.mediaId > 0 && AddToPlaylist.this.mediaType > 0) {
                           AddToPlaylist.this.addItemToPlaylist(playlistItem.getId());
                        }

                     }
                  });
                  ((RecyclerView)AddToPlaylist.this.findCachedView(ViewIds.recyclerPlaylists)).setAdapter(AddToPlaylist.this.adapter);
               } else {
                  Utils.Companion.showShortToast((Context)AddToPlaylist.this, "No Playlist Found!!");
               }
            } else {
               ((SwipeRefreshLayout)AddToPlaylist.this.findCachedView(ViewIds.swipeRefresh)).setRefreshing(false);
               // Any non-200 status shows the service_not string as a red snackbar on the root
               // layout; the current list is left as it is.
               Utils.Companion utils = Utils.Companion;
               LinearLayout rootLayout = (LinearLayout)AddToPlaylist.this.findCachedView(ViewIds.rootLayout);
               Intrinsics.checkNotNullExpressionValue(rootLayout, "rootLayout");
               String message = AddToPlaylist.this.getResources().getString(R.string.service_not);
               Intrinsics.checkNotNullExpressionValue(message, "resources.getString(R.string.service_not)");
               utils.showSnackbar(rootLayout, message, Color.RED);
            }

         }

         @Override
         public void onFailure(Call<List<Playlist>> call, Throwable t) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(t, "t");
            // Dismisses the shared progress dialog, shows the throwable's text in red, and stops
            // the spinner.
            ProgressDialogHelper.Companion.dismiss();
            Utils.Companion utils = Utils.Companion;
            LinearLayout rootLayout = (LinearLayout)AddToPlaylist.this.findCachedView(ViewIds.rootLayout);
            Intrinsics.checkNotNullExpressionValue(rootLayout, "rootLayout");
            utils.showSnackbar(rootLayout, t.toString(), Color.RED);
            ((SwipeRefreshLayout)AddToPlaylist.this.findCachedView(ViewIds.swipeRefresh)).setRefreshing(false);
            // Only a NoInternetException additionally opens the base activity's no-internet
            // dialog.
            if (t instanceof NoInternetException) {
               AddToPlaylist.this.showNoInternetDialog();
            }

         }
      });
   }

   /**
    * Pull-to-refresh handler; it reloads straight away without checking connectivity first, so
    * offline errors come back through onFailure.
    */
   private static final void refreshPlaylists(AddToPlaylist this$0) {
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      this$0.loadPlaylists();
   }

   /**
    * Back icon handler; it closes the screen without writing the playlist-updated flag.
    */
   private static final void onBackClick(AddToPlaylist this$0, View view) {
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      this$0.finish();
   }

   /**
    * Inflates dialog_create_playlist with the content view as parent but without attaching it, so
    * the dialog owns the view. The dialog is created before the listeners are set so that both
    * Cancel and Save can capture it; Cancel only dismisses, while Save validates and posts through
    * savePlaylist.
    */
   private static final void showCreatePlaylistDialog(AddToPlaylist this$0, View view) {
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      AlertDialog.Builder builder = new AlertDialog.Builder((Context)this$0);
      ViewGroup root = (ViewGroup)this$0.findViewById(R.id.content);
      View view1 = LayoutInflater.from((Context)this$0).inflate(R.layout.dialog_create_playlist, root, false);
      Intrinsics.checkNotNullExpressionValue(view1, "from(this).inflate(R.lay…playlist,viewGroup,false)");
      builder.setView(view1);
      EditText edPlaylistName = (EditText)view1.findViewById(R.id.edPlaylistName);
      TextView tvCancel = (TextView)view1.findViewById(R.id.tvCancel);
      TextView tvSave = (TextView)view1.findViewById(R.id.tvSave);
      AlertDialog alertDialog = builder.create();
      Intrinsics.checkNotNullExpressionValue(alertDialog, "builder.create()");
      tvCancel.setOnClickListener(v -> dismissDialog(alertDialog, v));
      tvSave.setOnClickListener(v -> savePlaylist(edPlaylistName, this$0, alertDialog, v));
      alertDialog.show();
   }

   private static final void dismissDialog(AlertDialog $alertDialog, View v) {
      Intrinsics.checkNotNullParameter($alertDialog, "$alertDialog");
      $alertDialog.dismiss();
   }

   /**
    * A blank name sets an inline error on the field and keeps the dialog open. Otherwise the user
    * id and the entered text are posted with 2 as the third argument, and the dialog closes only
    * when the server answers 200.
    */
   private static final void savePlaylist(EditText $edPlaylistName, AddToPlaylist this$0, AlertDialog $alertDialog, View v) {
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      Intrinsics.checkNotNullParameter($alertDialog, "$alertDialog");
      Utils.Companion utils = Utils.Companion;
      Intrinsics.checkNotNullExpressionValue($edPlaylistName, "edNamePlaylist");
      if (utils.isBlank($edPlaylistName)) {
         $edPlaylistName.setError("Enter playlist name");
      } else {
         this$0.getApiInterface().createPlaylist(this$0.getPreferenceManager().getUserId(), $edPlaylistName.getText().toString(), 2).enqueue(new Callback<MessageBody>() {
            @Override
            public void onResponse(Call<MessageBody> call, Response<MessageBody> response) {
               Intrinsics.checkNotNullParameter(call, "call");
               Intrinsics.checkNotNullParameter(response, "response");
               Utils.Companion utils;
               LinearLayout rootLayout;
               String message;
               // On 200 the dialog closes and loadPlaylists runs again so the new playlist appears
               // in the list. A 409 means a playlist with that name already exists, and the dialog
               // stays open so the name can be edited; any other code shows the generic service
               // message.
               if (200 == response.code()) {
                  utils = Utils.Companion;
                  rootLayout = (LinearLayout)this$0.findCachedView(ViewIds.rootLayout);
                  Intrinsics.checkNotNullExpressionValue(rootLayout, "rootLayout");
                  utils.showSnackbar(rootLayout, "Playlist created", Color.GREEN);
                  $alertDialog.dismiss();
                  this$0.loadPlaylists();
               } else if (409 == response.code()) {
                  utils = Utils.Companion;
                  rootLayout = (LinearLayout)this$0.findCachedView(ViewIds.rootLayout);
                  Intrinsics.checkNotNullExpressionValue(rootLayout, "rootLayout");
                  utils.showSnackbar(rootLayout, "Playlist with same name already exists.", Color.RED);
               } else {
                  utils = Utils.Companion;
                  rootLayout = (LinearLayout)this$0.findCachedView(ViewIds.rootLayout);
                  Intrinsics.checkNotNullExpressionValue(rootLayout, "rootLayout");
                  message = this$0.getResources().getString(R.string.service_not);
                  Intrinsics.checkNotNullExpressionValue(message, "resources.getString(R.string.service_not)");
                  utils.showSnackbar(rootLayout, message, Color.RED);
               }

            }

            @Override
            public void onFailure(Call<MessageBody> call, Throwable t) {
               Intrinsics.checkNotNullParameter(call, "call");
               Intrinsics.checkNotNullParameter(t, "t");
               // On a network failure the dialog stays open, so Save can be tapped again.
               ProgressDialogHelper.Companion.dismiss();
               Utils.Companion utils = Utils.Companion;
               LinearLayout rootLayout = (LinearLayout)this$0.findCachedView(ViewIds.rootLayout);
               Intrinsics.checkNotNullExpressionValue(rootLayout, "rootLayout");
               utils.showSnackbar(rootLayout, t.toString(), Color.RED);
               if (t instanceof NoInternetException) {
                  this$0.showNoInternetDialog();
               }

            }
         });
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_add_to_playlist);
      // Gives playlistArray a non-null value before the first response arrives.
      this.playlistArray = new ArrayList<>();
      // false keeps top-to-bottom order.
      LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
      RecyclerView recyclerView = (RecyclerView)this.findCachedView(ViewIds.recyclerPlaylists);
      // Throws if the layout has no playlist list, before any other setup runs.
      Intrinsics.checkNotNull(recyclerView);
      Context context = recyclerView.getContext();
      recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
      ((RecyclerView)this.findCachedView(ViewIds.recyclerPlaylists)).setLayoutManager(layoutManager);
      // Extras are optional; without them mediaId and mediaType stay 0, so rows can't add
      // anything, and the header image and title are left unset.
      Bundle bundle = this.getIntent().getExtras();
      if (bundle != null) {
         this.mediaId = bundle.getInt(AppConstants.INSTANCE.getMediaIdKey(), 0);
         this.mediaType = bundle.getInt(AppConstants.INSTANCE.getMediaTypeKey(), 0);
         // A missing image URL or title falls back to an empty string, so the non-null checks
         // below pass.
         String imageUrl = bundle.getString(AppConstants.INSTANCE.getImageKey(), "");
         String title = bundle.getString(AppConstants.INSTANCE.getTitleKey(), "");
         Utils.Companion utils = Utils.Companion;
         ImageView imageSong = (ImageView)this.findCachedView(ViewIds.imageSong);
         Intrinsics.checkNotNullExpressionValue(imageSong, "imageSong");
         Intrinsics.checkNotNull(imageUrl);
         utils.loadCachedImage((Context)this, imageSong, imageUrl);
         TextView titleView = (TextView)this.findCachedView(ViewIds.tvTitle);
         Intrinsics.checkNotNull(title);
         titleView.setText(title);
      }

      // The first load starts before the listeners are attached; loadPlaylists itself turns the
      // spinner on.
      this.loadPlaylists();
      ((SwipeRefreshLayout)this.findCachedView(ViewIds.swipeRefresh)).setOnRefreshListener(() -> refreshPlaylists(this));
      ((ImageView)this.findCachedView(ViewIds.ivBack)).setOnClickListener(v -> onBackClick(this, v));
      ((TextView)this.findCachedView(ViewIds.tvCreatePlaylist)).setOnClickListener(v -> showCreatePlaylistDialog(this, v));
   }

   /**
    * These static access$ methods give the anonymous callbacks a way to call private methods and
    * read or write private fields of this activity.
    */
   public static final void access$loadPlaylists(AddToPlaylist $this) {
      $this.loadPlaylists();
   }

   public static final String access$getTAG$p(AddToPlaylist $this) {
      return $this.TAG;
   }

   public static final void access$setAdapter$p(AddToPlaylist $this, ExistingPlaylistAdapter adapter) {
      $this.adapter = adapter;
   }

   public static final void access$setPlaylistArray$p(AddToPlaylist $this, List playlists) {
      $this.playlistArray = playlists;
   }

   public static final int access$getMediaId$p(AddToPlaylist $this) {
      return $this.mediaId;
   }

   public static final int access$getMediaType$p(AddToPlaylist $this) {
      return $this.mediaType;
   }

   /**
    * Sends the user id, the chosen playlist id and the stored mediaId and mediaType in a single
    * asynchronous request.
    */
   private final void addItemToPlaylist(int playlistId) {
      this.getApiInterface().addPlaylistItem(this.getPreferenceManager().getUserId(), playlistId, this.mediaId, this.mediaType).enqueue(new Callback<MessageBody>() {
         @Override
         public void onResponse(Call<MessageBody> call, Response<MessageBody> response) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(response, "response");
            MessageBody msgBody;
            String message;
            if (200 == response.code()) {
               msgBody = response.body();
               Utils.Companion utils = Utils.Companion;
               AddToPlaylist activity = AddToPlaylist.this;
               Intrinsics.checkNotNull(msgBody);
               utils.showShortToast((Context)activity, msgBody.getMessage());
               // Records in Prefs that the playlists changed before closing, after toasting the
               // server's message; a 200 with an empty body throws at the check above.
               Prefs.put(AppConstants.INSTANCE.getPlaylistUpdatedKey(), Boolean.TRUE);
               AddToPlaylist.this.finish();
            } else if (409 == response.code()) {
               Utils.Companion.showShortToast((Context)AddToPlaylist.this, "Item already added to this playlist");
               Prefs.put(AppConstants.INSTANCE.getPlaylistUpdatedKey(), Boolean.TRUE);
               AddToPlaylist.this.finish();
            } else {
               // Other status codes are only logged as a warning under TAG; the user sees nothing
               // and the screen stays open.
               Utils.Companion utils = Utils.Companion;
               String tag = AddToPlaylist.this.TAG;
               message = AddToPlaylist.this.getResources().getString(R.string.service_not);
               Intrinsics.checkNotNullExpressionValue(message, "resources.getString(R.string.service_not)");
               utils.logWarning(tag, message);
            }

         }

         @Override
         public void onFailure(Call<MessageBody> call, Throwable t) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(t, "t");
            // On failure the error is logged rather than shown, apart from the no-internet dialog
            // for offline errors.
            ProgressDialogHelper.Companion.dismiss();
            Utils.Companion.logWarning(AddToPlaylist.this.TAG, t.toString());
            if (t instanceof NoInternetException) {
               AddToPlaylist.this.showNoInternetDialog();
            }

         }
      });
   }

   public static final void access$addItemToPlaylist(AddToPlaylist $this, int playlistId) {
      $this.addItemToPlaylist(playlistId);
   }

   public static final ExistingPlaylistAdapter access$getAdapter$p(AddToPlaylist $this) {
      return $this.adapter;
   }

   public static final List access$getPlaylistArray$p(AddToPlaylist $this) {
      return $this.playlistArray;
   }

   // Looks a view up once and keeps it for later calls.
   public View findCachedView(int id) {
      Map<Integer, View> cache = this.viewCache;
      View view = cache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         // Only non-null results are stored, so an id missing from the layout is looked up again
         // on every call and keeps returning null.
         if (view != null) {
            cache.put(id, view);
         } else {
            view = null;
         }
      }

      return view;
   }
}
