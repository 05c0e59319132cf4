/*
 * Shows the home sections from the API in a vertical list with pull-to-refresh, or a no-internet
 * panel if the device is offline at setup. When online, initView sets the spinner, runs loadHome
 * on an Anko background task, shows the progress dialog for a fixed delay, and makes each pull run
 * loadHome again. loadHome first calls the refresh callbacks held by MusicPlayerActivity and
 * RecentlyPlayedActivity with false. It then enqueues the request, whose response stops the
 * spinner, puts the second section first, and installs a new ParentAdapter. onResume registers
 * callbacks in those two activities that reload the sections when they pass true. The RecyclerView
 * sits in a static field read through Companion.
 */
package app.downloads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ids.ViewIds;
import app.model.HomeSection;
import app.net.NoInternetException;
import player.CoverReceiver;
import app.util.ProgressDialogHelper;
import app.util.Utils;

import adapters.ParentAdapter;

import base.BaseFragment;

import com.elronex.bmusic.ui.RecentlyPlayedActivity;
import com.elronex.bmusic.ui.SearchActivity;
import com.elronex.bmusic.ui.audio.MusicPlayerActivity;
import com.elronex.bmusic.ui.settingsmodule.SettingsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HomeFragment extends BaseFragment {
   public static final Companion Companion = new Companion(null);
   /**
    * Shared by every instance; each initView overwrites it, and the response callbacks read it
    * through Companion.getRecyclerView.
    */
   private static RecyclerView recyclerView;
   private LinearLayout dataView;
   private RelativeLayout noInternetView;

   /**
    * Found by the same id as the static recyclerView, so when both lookups succeed they are one
    * view. A 200 shows it through this field, while the error paths hide it through the static
    * one.
    */
   private RecyclerView containerRecyclerView;
   private SwipeRefreshLayout swipeRefreshLayout;

   private TextView searchView;
   /**
    * Set in onAttach by casting the hosting activity.
    */
   private CoverReceiver host;
   private CardView settingsView;

       public ArrayList<HomeSection> sections;
       public ParentAdapter adapter;
       public List<HomeSection> mutableList;
       public List<HomeSection> secondList;
       /**
        * Starts true and turns false when the progress dialog timer fires.
        */
       private boolean shouldRefresh = true;

    private String logTag = "HomeFragment";

    /**
     * How long, in milliseconds, the dialog stays up after the load starts.
     */
    private int progressDelayMs = 1500;

    // Views already looked up by findCachedViewById, keyed by id.
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
            // Checked once at setup; the offline branch starts no load.
            boolean isConnected = Utils.Companion.isNetworkConnected(this.requireContext());
            this.dataView = (LinearLayout)view.findViewById(com.elronex.bmusic.R.id.llDataView);
            this.noInternetView = (RelativeLayout)view.findViewById(com.elronex.bmusic.R.id.rlNoInternetView);
            this.swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(com.elronex.bmusic.R.id.swipeToRefresh);
            this.containerRecyclerView = (RecyclerView)view.findViewById(ViewIds.rvHome);
            this.searchView = (TextView)view.findViewById(com.elronex.bmusic.R.id.searchViewHome);
            this.settingsView = (CardView)view.findViewById(com.elronex.bmusic.R.id.settingsView);
            this.setSections(new ArrayList<HomeSection>());
            this.setSecondList(new ArrayList<HomeSection>());
            this.setMutableList(new ArrayList<HomeSection>());
            // Unlike the connection-dependent setup below, the list and its layout manager are set
            // up whether or not the device is online.
            recyclerView = (RecyclerView)this.findCachedViewById(ViewIds.rvHome);
            recyclerView.setNestedScrollingEnabled(false);
            LinearLayoutManager manager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(manager);
        if (isConnected) {
            View noInternetView = this.noInternetView;
            if (noInternetView != null) {
                    noInternetView.setVisibility(View.GONE);
            }

            View dataView = this.dataView;
            if (dataView != null) {
                    dataView.setVisibility(View.VISIBLE);
            }
            // The spinner is started by hand for the first load; each response and failure path
            // turns it off.
            this.swipeRefreshLayout.setRefreshing(true);
               // doAsync runs loadHome off the main thread. loadHome only invokes callbacks and
               // enqueues the call, and Retrofit on Android delivers the results on the main
               // thread.
               AsyncKt.doAsync(this, null, new Function1<AnkoAsyncContext<HomeFragment>, Unit>() {
                         @Override
                         public Unit invoke(AnkoAsyncContext<HomeFragment> context) {
                            HomeFragment.accessLoadHome(HomeFragment.this);
                            return Unit.INSTANCE;
                         }
               });


            // The dialog is dismissed after progressDelayMs (1500 ms) whether or not the response
            // has arrived by then.
            ProgressDialogHelper.instance.show(this.getContext(), "Loading", false);
            Log.d(logTag, "Progress Time Is->" + progressDelayMs);
            new Handler().postDelayed(new Runnable() {
               @Override
               public final void run() {
                     ProgressDialogHelper.instance.dismiss();
                           shouldRefresh = false;
               }
            }, progressDelayMs);

            // Each pull enqueues a new request. Each successful response installs its own adapter,
            // so the last one to arrive decides the list.
            this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
               @Override
               public final void onRefresh() {
                  AsyncKt.doAsync(HomeFragment.this, null, new Function1<AnkoAsyncContext<HomeFragment>, Unit>() {
                            @Override
                            public Unit invoke(AnkoAsyncContext<HomeFragment> context) {
                               HomeFragment.accessLoadHome(HomeFragment.this);
                               return Unit.INSTANCE;
                            }
                  });
               }
            });
               Log.d(logTag, "Home: Setup is called");
            this.searchView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            HomeFragment.this.startActivity(new Intent(HomeFragment.this.requireContext(), SearchActivity.class));
                        }
                    });
            this.settingsView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            HomeFragment.this.startActivity(new Intent(HomeFragment.this.requireContext(), SettingsActivity.class));
                        }
                    });
        } else {
            View hiddenView = this.noInternetView;
            if (hiddenView != null) {
                    hiddenView.setVisibility(View.VISIBLE);
            }

            hiddenView = this.dataView;
            if (hiddenView != null) {
                    hiddenView.setVisibility(View.GONE);
            }
        }

    }

    private final void loadHome() {
       Log.d(logTag, "HomeAPI Called");
        // The callbacks installed by onResume reload only on true, so passing false there just
        // logs the value.
        Function1<Boolean, Unit> refreshCallback = MusicPlayerActivity.Companion.getCallback();
        if (refreshCallback != null) {
           refreshCallback.invoke(Boolean.FALSE);
        }
        Function1<Boolean, Unit> recentRefreshCallback = RecentlyPlayedActivity.Companion.getRefreshCallback();
        if (recentRefreshCallback != null) {
           recentRefreshCallback.invoke(Boolean.FALSE);
        }
        // Unlike DiscoverFragment, this call is not stored, so it is not cancelled when the view
        // is destroyed.
        this.getApiInterface().getTabContainers(1).enqueue(new Callback<List<HomeSection>>() {
            @Override
            public void onResponse(Call<List<HomeSection>> call, Response<List<HomeSection>> response) {
                // Only 200 fills the list. Any other code stops the spinner, logs the error and
                // hides the list, with no error view or toast.
                if(response.code() == 200) {
                    SwipeRefreshLayout refreshLayout = HomeFragment.accessSwipeRefreshLayout(HomeFragment.this);
                    refreshLayout.setRefreshing(false);
                    // A 200 with a null body stops the spinner but leaves the previous list and
                    // adapter in place.
                    if(response.body() != null) {
                        View container = HomeFragment.accessContainerRecyclerView(HomeFragment.this);
                        // Makes the list visible again after an earlier error path hid it.
                        container.setVisibility(View.VISIBLE);
                        HomeFragment.this.setMutableList(response.body());
                        // The first two sections trade places; a shorter list has nothing to swap.
                        if (HomeFragment.this.getMutableList().size() > 1) {
                            Collections.swap(HomeFragment.this.getMutableList(), 0, 1);
                        }
                        // The new adapter wraps the swapped list; for example, a body [A, B, C] is
                        // shown as B, A, C.
                        HomeFragment.this.setAdapter(new ParentAdapter(HomeFragment.this.getMutableList()));
                        RecyclerView sectionsView = HomeFragment.Companion.getRecyclerView();
                        sectionsView.setAdapter(HomeFragment.this.getAdapter());
                    }
                } else {
                    SwipeRefreshLayout refreshLayout = HomeFragment.accessSwipeRefreshLayout(HomeFragment.this);
                    refreshLayout.setRefreshing(false);
                    // The message is read through the refresh layout's resources rather than the
                    // fragment's.
                    Utils.Companion.logWarning(HomeFragment.this.getLogTag(), refreshLayout.getResources().getString(com.elronex.bmusic.R.string.bad_req));
                                RecyclerView sectionsView = HomeFragment.Companion.getRecyclerView();
                                sectionsView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<HomeSection>> call, Throwable t) {
                Utils.Companion.logWarning(HomeFragment.this.getLogTag(), String.valueOf(t.getMessage()));
                SwipeRefreshLayout refreshLayout = HomeFragment.accessSwipeRefreshLayout(HomeFragment.this);
                refreshLayout.setRefreshing(false);
                RecyclerView sectionsView = HomeFragment.Companion.getRecyclerView();
                sectionsView.setVisibility(View.GONE);
                // A missing connection also opens the base class's no-internet dialog.
                if(t instanceof NoInternetException) {
                    HomeFragment.this.showNoInternetDialog();
                }

            }
        });
    }


    @Override
    public void onAttach(Context context) {
            super.onAttach(context);
            // Throws ClassCastException if the hosting activity does not implement CoverReceiver.
            this.host = (CoverReceiver)this.getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, "Home: OnResume Called");
        // Each resume replaces the callback held statically by the activity, and the new callback
        // keeps a reference to this fragment.
        MusicPlayerActivity.Companion.setCallback(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean refresh) {
                Log.d(HomeFragment.this.getLogTag(), "Value of shouldReferesh Is " + refresh);
                // The Boolean is unboxed here, so a null argument would throw a
                // NullPointerException; loadHome itself passes Boolean.FALSE.
                if (refresh) {
                    HomeFragment.accessLoadHome(HomeFragment.this);
                }
                return Unit.INSTANCE;
            }
        });
        // Same behavior as the player callback: a true argument reloads the sections.
        RecentlyPlayedActivity.Companion.setRefreshCallback(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean refresh) {
                Log.d(HomeFragment.this.getLogTag(), "Value of shouldReferesh Is " + refresh);
                if (refresh) {
                    HomeFragment.accessLoadHome(HomeFragment.this);
                }
                return Unit.INSTANCE;
            }
        });
    }

   public final void setAdapter(ParentAdapter adapter) {
      this.adapter = adapter;
   }

   public final void setMutableList(List<HomeSection> mutableList) {
      this.mutableList = mutableList;
   }

   public final void setSections(ArrayList<HomeSection> sections) {
      this.sections = sections;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Tells the host activity that this fragment takes part in the options menu.
      this.setHasOptionsMenu(true);
   }

   public final void setSecondList(List<HomeSection> secondList) {
      this.secondList = secondList;
   }

   /**
    * Static readers for the shared RecyclerView and for private members; the Companion and the
    * anonymous callbacks reach the fragment through these.
    */
   public static final RecyclerView accessRecyclerView() {
      return HomeFragment.recyclerView;
   }

   public static final RecyclerView accessContainerRecyclerView(HomeFragment fragment) {
      return fragment.containerRecyclerView;
   }

   public static final SwipeRefreshLayout accessSwipeRefreshLayout(HomeFragment fragment) {
      return fragment.swipeRefreshLayout;
   }

   /**
    * Lets the background task and the refresh callbacks start a load on this fragment.
    */
   public static final void accessLoadHome(HomeFragment fragment) {
      fragment.loadHome();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Only the view cache is cleared; the shared static RecyclerView keeps the last view
      // assigned to it.
      this.clearViewCache();
   }

   @Override
   public void clearViewCache() {
      this.viewCache.clear();
   }

   @Override
   public int getLayoutId() {
      return com.elronex.bmusic.R.layout.fragment_home;
   }

   // Finds a view under the fragment's root view, remembering hits by id.
   public View findCachedViewById(int id) {
      // The first call for an id searches the root from getView() and stores the view. Later calls
      // return it without a search, and a null root or an id not found returns null.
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

   public final List<HomeSection> getMutableList() {
      return this.mutableList;
   }

    public final String getLogTag() {
        return this.logTag;
    }



   /**
    * Its single instance is the static Companion field. getRecyclerView returns the shared
    * RecyclerView, which is null before initView runs or if its lookup found nothing.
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
         return HomeFragment.accessRecyclerView();
      }
   }
}
