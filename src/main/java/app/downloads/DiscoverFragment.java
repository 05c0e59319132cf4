/*
 * Shows a vertical list of sections loaded from the API, or a no-internet panel if the device is
 * offline when the view is set up. initView finds the views and checks connectivity once. When
 * online, it shows the shared progress dialog, starts fetchSections, and makes the search and
 * settings views open their activities. The Retrofit callback picks a view state from the HTTP
 * status: the list on 200, or the error text on other codes and on failure. The RecyclerView sits
 * in a static field that callbacks read through Companion. The pending call is kept so
 * onDestroyView can cancel it.
 */
package app.downloads;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import app.model.HomeSection;
import app.net.NoInternetException;
import app.util.ProgressDialogHelper;
import app.util.Utils;

import adapters.ParentAdapter;

import base.BaseFragment;

import com.elronex.bmusic.ui.SearchActivity;
import com.elronex.bmusic.ui.settingsmodule.SettingsActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DiscoverFragment extends BaseFragment {
   /**
    * One field shared by every instance; each online initView overwrites it, and the callbacks
    * read it back through Companion.getRecyclerView.
    */
   private static RecyclerView recyclerView;
   public static final Companion Companion = new Companion(null);

   private RelativeLayout noInternetView;
   private RelativeLayout dataView;
   private TextView searchView;
   private CardView settingsView;
   /**
    * Set to a fresh empty list by initView; the 200 branch only logs it.
    */
   public ArrayList<HomeSection> sectionsArrayListModel;

   private String logTag = "DiscoverFragment";
   /**
    * Holds the body of the last 200 response, which is the list the adapter shows.
    */
   public List<HomeSection> mutableList;
   public ParentAdapter adapter;
   public List<HomeSection> extraList;

   /**
    * The error text and the progress bar are toggled by every response and failure path in
    * fetchSections.
    */
   public TextView mTvError;
   public ProgressBar mProgressBar;
   // The sections request in flight; onDestroyView cancels it.
   private Call<List<HomeSection>> sectionsCall;

   // Views already looked up by findCachedViewById, keyed by id.
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   @Override
   protected void initView(View view, Bundle savedInstanceState) {
      // Either panel may be missing from the layout, so both are null-checked before use.
      this.noInternetView = (RelativeLayout)view.findViewById(com.elronex.bmusic.R.id.rlNoInternetView);
      this.dataView = (RelativeLayout)view.findViewById(com.elronex.bmusic.R.id.rlDataView);
      // Checked only here; on the offline path no request is started and nothing here retries.
      boolean isConnected = Utils.Companion.isNetworkConnected(this.requireContext());
      View errorView = view.findViewById(com.elronex.bmusic.R.id.tvErrorView);
      this.setMTvError((TextView)errorView);
      View progressView = view.findViewById(com.elronex.bmusic.R.id.progressBar);
      this.setMProgressBar((ProgressBar)progressView);

      this.searchView = (TextView)view.findViewById(com.elronex.bmusic.R.id.searchViewHome);
      this.settingsView = (CardView)view.findViewById(com.elronex.bmusic.R.id.settingsView);
      // Each new view hierarchy starts with empty lists, so a recreated view shows nothing until
      // its own response arrives.
      this.setSectionsArrayListModel(new ArrayList<HomeSection>());
      this.setMutableList(new ArrayList<HomeSection>());
      this.setExtraList(new ArrayList<HomeSection>());
      if(isConnected) {
         View noInternetView = this.noInternetView;
         if(noInternetView != null) {
            noInternetView.setVisibility(View.GONE);
         }

         View dataView = this.dataView;
         if(dataView != null) {
            dataView.setVisibility(View.VISIBLE);
         }
         // findCachedViewById searches the fragment's root view from getView() and caches the hit;
         // the result goes into the shared static field.
         DiscoverFragment.recyclerView = (RecyclerView)this.findCachedViewById(ViewIds.rvSubFragment);
         DiscoverFragment.recyclerView.setNestedScrollingEnabled(false);
         // The dialog is shown before the request starts. On success it is shown again and
         // dismissed 1000 ms later, a failure dismisses it at once, and onResume dismisses any
         // dialog still showing.
         ProgressDialogHelper.getInstance().show(this.requireContext(), "Loading", true);
         LinearLayoutManager manager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
         DiscoverFragment.recyclerView.setLayoutManager(manager);
         // The request runs asynchronously, so the click listeners below are set before any
         // response arrives.
         this.fetchSections();
         this.searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
               DiscoverFragment.this.startActivity(new Intent(DiscoverFragment.this.requireContext(), SearchActivity.class));
            }
         });
         this.settingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
               DiscoverFragment.this.startActivity(new Intent(DiscoverFragment.this.requireContext(), SettingsActivity.class));
            }
         });
      } else {
         // Offline: show the panel and hide the data view; no request, layout manager or listeners
         // are set up.
         View hiddenView = this.noInternetView;
         if(hiddenView != null) {
            hiddenView.setVisibility(View.VISIBLE);
         }

         hiddenView = this.dataView;
         if(hiddenView != null) {
            hiddenView.setVisibility(View.GONE);
         }
      }

   }

   /**
    * Requests the sections and updates the views from the result. Retrofit delivers these
    * callbacks on the main thread on Android, so the views can be touched here; a request
    * cancelled in onDestroyView ends in onFailure.
    */
   private final void fetchSections() {
      // The call is stored before enqueue so that onDestroyView can cancel it. The argument is 2,
      // where HomeFragment asks for 1.
      this.sectionsCall = this.getApiInterface().getTabContainers(2);
      this.sectionsCall.enqueue(new Callback<List<HomeSection>>() {
         @Override
         public void onResponse(Call<List<HomeSection>> call, Response<List<HomeSection>> response) {
            // 200 with a body fills the list. 401 and 500 show the error text without a toast. 404
            // and every other code also show a toast.
            if(response.code() == 200) {
               // A 200 with a null body changes no view: the progress bar and dialog stay as they
               // are.
               if(response.body() != null) {
                  RecyclerView sectionsView = DiscoverFragment.Companion.getRecyclerView();
                  sectionsView.setVisibility(View.VISIBLE);

                  DiscoverFragment.this.getMProgressBar().setVisibility(View.GONE);
                  // The response list itself is kept and handed to a new adapter, so each response
                  // replaces the adapter.
                  DiscoverFragment.this.setMutableList(response.body());
                  Utils.Companion.logWarning("Sections", DiscoverFragment.this.getSectionsArrayListModel().toString());
                  DiscoverFragment.this.setAdapter(new ParentAdapter(DiscoverFragment.this.getMutableList()));
                  sectionsView = DiscoverFragment.Companion.getRecyclerView();
                  sectionsView.setAdapter(DiscoverFragment.this.getAdapter());
                  // The dialog is shown again, then dismissed 1000 ms later. new Handler() binds
                  // to the looper of the calling thread, which is the main thread in this
                  // callback.
                  ProgressDialogHelper.instance.show(DiscoverFragment.this.getContext(), "Loading", false);
                  new Handler().postDelayed(new Runnable() {
                     @Override
                     public final void run() {
                        ProgressDialogHelper.instance.dismiss();
                        Log.d(DiscoverFragment.this.getLogTag(), "Touch Action Enabled");
                     }
                  }, 1000L);
               }
            } else if(response.code() == 401) {
               DiscoverFragment.this.getMProgressBar().setVisibility(View.GONE);
               Utils.Companion.logWarning(DiscoverFragment.this.getLogTag(), DiscoverFragment.this.getResources().getString(com.elronex.bmusic.R.string.authorization_not));
               DiscoverFragment.this.getMTvError().setVisibility(View.VISIBLE);
               RecyclerView sectionsView = DiscoverFragment.Companion.getRecyclerView();
               sectionsView.setVisibility(View.GONE);
            } else if(response.code() == 500) {
               Utils.Companion.logWarning(DiscoverFragment.this.getLogTag(), DiscoverFragment.this.getResources().getString(com.elronex.bmusic.R.string.internal_server));
               DiscoverFragment.this.getMProgressBar().setVisibility(View.GONE);
               DiscoverFragment.this.getMTvError().setVisibility(View.VISIBLE);
               RecyclerView sectionsView = DiscoverFragment.Companion.getRecyclerView();
               sectionsView.setVisibility(View.GONE);
            } else if(response.code() == 404) {
               DiscoverFragment.this.getMProgressBar().setVisibility(View.GONE);
               DiscoverFragment.this.getMTvError().setVisibility(View.VISIBLE);
               Utils.Companion.logWarning(DiscoverFragment.this.getLogTag(), DiscoverFragment.this.getResources().getString(com.elronex.bmusic.R.string.page_not));
               Utils.Companion.showShortToast(DiscoverFragment.this.getContext(), DiscoverFragment.this.getResources().getString(com.elronex.bmusic.R.string.page_not));
               RecyclerView sectionsView = DiscoverFragment.Companion.getRecyclerView();
               sectionsView.setVisibility(View.GONE);
            } else {
               DiscoverFragment.this.getMProgressBar().setVisibility(View.GONE);
               DiscoverFragment.this.getMTvError().setVisibility(View.VISIBLE);
               Utils.Companion.logWarning(DiscoverFragment.this.getLogTag(), DiscoverFragment.this.getResources().getString(com.elronex.bmusic.R.string.bad_req));
               Utils.Companion.showShortToast(DiscoverFragment.this.getContext(), DiscoverFragment.this.getResources().getString(com.elronex.bmusic.R.string.bad_req));
               RecyclerView sectionsView = DiscoverFragment.Companion.getRecyclerView();
               sectionsView.setVisibility(View.GONE);
            }

         }

         @Override
         public void onFailure(Call<List<HomeSection>> call, Throwable t) {
            // A request cancelled with the view has nothing left to show.
            if(call.isCanceled()) {
               return;
            }
            // The message may be null; String.valueOf turns it into the text "null" for the log
            // and the toast.
            Utils.Companion.logWarning(DiscoverFragment.this.getLogTag(), String.valueOf(t.getMessage()));
            DiscoverFragment.this.getMProgressBar().setVisibility(View.GONE);
            DiscoverFragment.this.getMTvError().setVisibility(View.VISIBLE);
            ProgressDialogHelper.getInstance().dismiss();
            Utils.Companion.showShortToast(DiscoverFragment.this.getContext(), String.valueOf(t.getMessage()));
            RecyclerView sectionsView = DiscoverFragment.Companion.getRecyclerView();
            sectionsView.setVisibility(View.GONE);

            // On top of the toast and error view, a missing connection opens the no-internet
            // dialog from the base class.
            if(t instanceof NoInternetException) {
               DiscoverFragment.this.showNoInternetDialog();
            }

         }
      });
   }

   @Override
   public void onResume() {
      super.onResume();
      // The dialog helper is a single shared instance, so a dialog left open by the load is closed
      // when the fragment resumes.
      if (ProgressDialogHelper.getInstance().isShowing()) {
         ProgressDialogHelper.getInstance().dismiss();
      }
   }

   public final void setAdapter(ParentAdapter adapter) {
      this.adapter = adapter;
   }

   public final void setMProgressBar(ProgressBar mProgressBar) {
      this.mProgressBar = mProgressBar;
   }

   public final void setMTvError(TextView mTvError) {
      this.mTvError = mTvError;
   }

   public final void setMutableList(List<HomeSection> mutableList) {
      this.mutableList = mutableList;
   }

   public final void setSectionsArrayListModel(ArrayList<HomeSection> sectionsArrayListModel) {
      this.sectionsArrayListModel = sectionsArrayListModel;
   }

   public final void setExtraList(List<HomeSection> extraList) {
      this.extraList = extraList;
   }

   /**
    * Static reader for the shared RecyclerView; Companion.getRecyclerView goes through it.
    */
   public static final RecyclerView accessRecyclerView() {
      return DiscoverFragment.recyclerView;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Still null if initView took the offline path, since no request was made.
      if(this.sectionsCall != null) {
         this.sectionsCall.cancel();
      }
      // Drops the cached views of the destroyed hierarchy, so lookups for the next view search it
      // afresh.
      this.clearViewCache();
   }

   @Override
   public void clearViewCache() {
      this.viewCache.clear();
   }

   @Override
   public int getLayoutId() {
      return com.elronex.bmusic.R.layout.fragment_discover;
   }

   // Finds a view under the fragment's root view, remembering hits by id.
   public View findCachedViewById(int id) {
      // The first call for an id searches the root and stores the view. Later calls return the
      // stored view without a search. A null root or an id not found returns null and caches
      // nothing.
      Map<Integer, View> cache = this.viewCache;
      View view = cache.get(id);
      if (view == null) {
         View root = this.getView();
         if (root != null) {
            view = root.findViewById(id);
            if (view != null) {
               cache.put(id, view);
               return view;
            }
         }
         view = null;
      }
      return view;
   }

   public final ParentAdapter getAdapter() {
      return this.adapter;
   }

   public final ProgressBar getMProgressBar() {
      return this.mProgressBar;
   }

   public final TextView getMTvError() {
      return this.mTvError;
   }

   public final List<HomeSection> getMutableList() {
      return this.mutableList;
   }

   public final ArrayList<HomeSection> getSectionsArrayListModel() {
      return this.sectionsArrayListModel;
   }

   public final String getLogTag() {
      return this.logTag;
   }

   /**
    * Its single instance is the static Companion field. getRecyclerView returns the shared
    * RecyclerView, which is null until an online initView has set it.
    */
   public static final class Companion {
      private Companion() {
      }

      /**
       * Delegates to the private constructor; the field initializer passes null for the marker.
       */
      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final RecyclerView getRecyclerView() {
         return DiscoverFragment.accessRecyclerView();
      }
   }
}
