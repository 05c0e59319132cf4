/*
 * Lists the signed-in user's notifications and marks one as read on the server when it is tapped.
 * onCreate sets up the toolbar's up navigation, creates the default notification channel on
 * Android O and later, turns the refresh spinner on, configures the list and calls
 * loadNotifications. Pull-to-refresh reloads only when a network is connected. Successful results
 * go to showNotifications, which switches between the list and a placeholder and installs a new
 * adapter that reports taps back to this activity. Views are reached through findCachedView, which
 * memoises them in viewCache.
 */
package com.elronex.bmusic.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elronex.bmusic.R;
import com.elronex.bmusic.basemodule.BaseActivity;

import app.ids.ViewIds;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import app.model.Notification2;

import app.net.NoInternetException;

import notification.NotificationsAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.Utils;

public final class NotificationsActivity extends BaseActivity implements NotificationsAdapter.NotificationClickListener {
   private String TAG = "NotificationsActivity";
   /**
    * Replaced with a new adapter on every non-empty load.
    */
   private NotificationsAdapter adapter;
   /**
    * Set once in onCreate through setRecyclerView; getRecyclerView throws if it is read before
    * that.
    */
   public RecyclerView recyclerView;
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   /**
    * An empty list shows the placeholder text and hides the list.
    */
   private final void showNotifications(List<Notification2> list) {
      if (list.isEmpty()) {
         ((TextView)this.findCachedView(ViewIds.tvNoNotifications)).setVisibility(View.VISIBLE);
         ((TextView)this.findCachedView(ViewIds.tvNoNotifications)).setText(this.getString(R.string.no_more_notifications));
         this.getRecyclerView().setVisibility(View.GONE);
      } else {
         ((TextView)this.findCachedView(ViewIds.tvNoNotifications)).setVisibility(View.GONE);
         this.getRecyclerView().setVisibility(View.VISIBLE);
         // The activity serves as both context and click listener, so taps on rows arrive in
         // onNotificationClicked.
         this.adapter = new NotificationsAdapter(this, list, this);
         this.getRecyclerView().setAdapter(this.adapter);
      }

   }

   /**
    * Sends the user id as a string. Both callbacks stop the spinner first, whatever the outcome,
    * because onCreate and pull-to-refresh both leave it spinning.
    */
   private final void loadNotifications() {
      this.getPreferenceManager().getUserId();
      this.getApiInterface().getNotifications(String.valueOf(this.getPreferenceManager().getUserId())).enqueue(new Callback<List<Notification2>>() {
         @Override
         public void onResponse(Call<List<Notification2>> call, Response<List<Notification2>> response) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(response, "response");
            ((SwipeRefreshLayout)NotificationsActivity.this.findCachedView(ViewIds.swipeRefresh)).setRefreshing(false);
            if (200 == response.code()) {
               // A 200 with a null body leaves the screen unchanged, showing neither the list nor
               // the placeholder text.
               if (response.body() != null) {
                  NotificationsActivity.this.showNotifications(response.body());
               }
            } else {
               // Any non-200 status shows the bad_req string as a red snackbar; the list shown
               // earlier stays visible.
               Utils.Companion utils = Utils.Companion;
               FrameLayout rootLayout = (FrameLayout)NotificationsActivity.this.findCachedView(ViewIds.rootLayout);
               Intrinsics.checkNotNullExpressionValue(rootLayout, "rootLayout");
               String message = NotificationsActivity.this.getResources().getString(R.string.bad_req);
               Intrinsics.checkNotNullExpressionValue(message, "resources.getString(R.string.bad_req)");
               utils.showSnackbar(rootLayout, message, Color.RED);
            }

         }

         @Override
         public void onFailure(Call<List<Notification2>> call, Throwable t) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(t, "t");
            ((SwipeRefreshLayout)NotificationsActivity.this.findCachedView(ViewIds.swipeRefresh)).setRefreshing(false);
            Utils.Companion utils = Utils.Companion;
            FrameLayout rootLayout = (FrameLayout)NotificationsActivity.this.findCachedView(ViewIds.rootLayout);
            Intrinsics.checkNotNullExpressionValue(rootLayout, "rootLayout");
            utils.showSnackbar(rootLayout, t.toString(), Color.RED);
            if (t instanceof NoInternetException) {
               NotificationsActivity.this.showNoInternetDialog();
            }

         }
      });
   }

   /**
    * Checks connectivity before loading. When offline no request is sent, so this method shows the
    * message and stops the spinner itself, since no callback will do it.
    */
   private static final void refreshNotifications(NotificationsActivity this$0) {
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      Utils.Companion utils = Utils.Companion;
      String message;
      if (utils.isNetworkConnected(this$0)) {
         this$0.loadNotifications();
      } else {
         FrameLayout rootLayout = (FrameLayout)this$0.findCachedView(ViewIds.rootLayout);
         Intrinsics.checkNotNullExpressionValue(rootLayout, "rootLayout");
         message = this$0.getResources().getString(R.string.please_connect_internet);
         Intrinsics.checkNotNullExpressionValue(message, "resources.getString(R.st\u2026.please_connect_internet)");
         utils.showSnackbar(rootLayout, message, Color.RED);
         ((SwipeRefreshLayout)this$0.findCachedView(ViewIds.swipeRefresh)).setRefreshing(false);
      }
   }

   @Override
   public void onNotificationClicked(Notification2 notificationsModel) {
      Intrinsics.checkNotNullParameter(notificationsModel, "notificationsModel");
      notificationsModel.getItemResourceId();
      notificationsModel.getItemTypeId();
      this.markNotificationRead(notificationsModel.getId());
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_notifications);
      this.setSupportActionBar((Toolbar)this.findCachedView(ViewIds.toolbar));
      if (this.getSupportActionBar() != null) {
         ActionBar actionBar = this.getSupportActionBar();
         Intrinsics.checkNotNull(actionBar);
         actionBar.setDisplayHomeAsUpEnabled(true);
         actionBar = this.getSupportActionBar();
         Intrinsics.checkNotNull(actionBar);
         actionBar.setDisplayShowHomeEnabled(true);
      }

      // Notification channels exist only from API 26; creating a channel whose id already exists
      // does not add a duplicate, so running this on every onCreate is harmless.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         String channelId = this.getString(R.string.default_notification_channel_id);
         Intrinsics.checkNotNullExpressionValue(channelId, "getString(R.string.defau…_notification_channel_id)");
         String channelName = this.getString(R.string.default_notification_channel_name);
         Intrinsics.checkNotNullExpressionValue(channelName, "getString(R.string.defau…otification_channel_name)");
         NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
         if (notificationManager != null) {
            // IMPORTANCE_LOW makes notifications on this channel appear without sound.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
         }
      }

      ((SwipeRefreshLayout)this.findCachedView(ViewIds.swipeRefresh)).setColorSchemeResources(R.color.colorAccent);
      ((SwipeRefreshLayout)this.findCachedView(ViewIds.swipeRefresh)).setRefreshing(true);
      RecyclerView recyclerNotifications = (RecyclerView)this.findCachedView(ViewIds.recyclerNotifications);
      Intrinsics.checkNotNullExpressionValue(recyclerNotifications, "recyclerNotifications");
      // Must run before loadNotifications, because showNotifications reads the list through
      // getRecyclerView.
      this.setRecyclerView(recyclerNotifications);
      LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
      DividerItemDecoration decoration = new DividerItemDecoration(this, layoutManager.getOrientation());
      this.getRecyclerView().setLayoutManager(layoutManager);
      this.getRecyclerView().addItemDecoration(decoration);
      // The spinner turned on above is cleared by whichever callback answers this request.
      this.loadNotifications();
      ((SwipeRefreshLayout)this.findCachedView(ViewIds.swipeRefresh)).setOnRefreshListener(() -> refreshNotifications(this));
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      Intrinsics.checkNotNullParameter(item, "item");
      // The toolbar's up arrow closes the screen; the item is still passed on to super.
      if (item.getItemId() == android.R.id.home) {
         this.finish();
      }

      return super.onOptionsItemSelected(item);
   }

   /**
    * Throws UninitializedPropertyAccessException when setRecyclerView has not been called yet; the
    * return of null after it is never reached.
    */
   public final RecyclerView getRecyclerView() {
      RecyclerView view = this.recyclerView;
      if (view != null) {
         return view;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
         return null;
      }
   }

   public final void setRecyclerView(RecyclerView view) {
      Intrinsics.checkNotNullParameter(view, "<set-?>");
      this.recyclerView = view;
   }

   /**
    * Static accessor that lets code outside the class pass a list to the private
    * showNotifications.
    */
   public static final void access$setNotifications(NotificationsActivity $this, List notications) {
      $this.showNotifications(notications);
   }

   /**
    * Success is silent; only a non-200 status or a network failure shows a short error toast.
    */
   private final void markNotificationRead(int itemId) {
      this.getApiInterface().markNotificationRead(itemId).enqueue(new Callback<Notification2>() {
         @Override
         public void onResponse(Call<Notification2> call, Response<Notification2> response) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(response, "response");
            if (200 != response.code()) {
               Utils.Companion.showShortToast(NotificationsActivity.this, "Something went wrong");
            }

         }

         @Override
         public void onFailure(Call<Notification2> call, Throwable t) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(t, "t");
            Utils.Companion.showShortToast(NotificationsActivity.this, "Something went wrong");
         }
      });
   }

   // Looks a view up once and keeps it for later calls.
   public View findCachedView(int id) {
      Map<Integer, View> cache = this.viewCache;
      View view = cache.get(id);
      // Only non-null results are stored, so an id missing from the layout is searched for again
      // on every call.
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
}
