/*
 * Runs the settings screen: it builds the upgrade-offer and active-plan dialogs once, sends each
 * settings row's click to a screen, an email, a store page, account deletion or logout, and saves
 * the notification switch. onCreate binds to MusicService, and the connection stores the service's
 * player and notifier so a later logout can stop playback and cancel the playback notification.
 * Logout calls the sign-out API and, on a 200 reply, clears stored preferences, signs out of
 * Google and Facebook and restarts at the login screen. Views are looked up through
 * findCachedView, which keeps each found view in viewCache.
 */
package com.elronex.bmusic.ui.settingsmodule;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ids.ViewIds;
import app.model.MessageBody;
import app.models.queue.MusicHelper;
import app.models.queue.MusicPlayer;
import app.models.queue.PlayerServiceConnection;
import app.net.NoInternetException;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.elronex.bmusic.R;
import com.elronex.bmusic.basemodule.BaseActivity;
import com.elronex.bmusic.ui.NotificationsActivity;
import com.elronex.bmusic.ui.audio.MusicService;
import com.elronex.bmusic.ui.loginmodule.ChangePasswordActivity;
import com.elronex.bmusic.ui.loginmodule.LoginActivity;
import com.suke.widget.SwitchButton;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import storage.Prefs;

import app.util.AppConstants;
import app.util.BannerAdHelper;
import app.util.ProgressDialogHelper;
import app.util.Utils;

/**
 * As a PlayerServiceConnection it passes its own connect and disconnect callbacks on to
 * serviceListeners; the binding made in onCreate uses the serviceConnection field instead.
 */
public final class SettingsActivity extends BaseActivity implements View.OnClickListener, PlayerServiceConnection {

    /**
     * Read from preferences in onCreate before initViews runs, because initViews treats a
     * non-guest user with id 0 as a lost session.
     */
    private int userId;
    //Ad
    private LinearLayout bannerContainer;

    //Notification
    private SwitchButton notificationSwitch;
    /**
     * Hidden for guest users; when shown, a tap on it opens one of the two plan dialogs through
     * onClick.
     */
    private RelativeLayout planTextContainer;
    /**
     * Both dialogs are created but not shown in initViews, then reused every time onClick shows
     * them.
     */
    private AlertDialog aboutDialog, activePlanDialog;
    /**
     * Filled by showPremiumDialog each time the active-plan dialog opens, so they show the plan
     * name and expiry date saved in preferences at that moment.
     */
    private TextView planNameView, planExpiryDateView, planMessageView;

    //Music
    private MusicPlayer playerManager;
    /**
     * Stays null until the asynchronous bind finishes, so code that runs earlier sees no service,
     * player or notifier.
     */
    private MusicService musicService;
    /**
     * Read only by the logout callback, to cancel the playback notification on Android O and
     * later.
     */
    private MusicHelper musicNotifier;
    /**
     * Created inside the about dialog's layout; its trimmed text becomes the CURRENCY extra passed
     * to ChoosePlansActivity.
     */
    private AutoCompleteTextView currencyInput;
    /**
     * The only choices listed in the currency dropdown.
     */
    private String[] currencies = {"NU", "INR"};

    private final String logTag = "SettingsActivity";

    /**
     * Maps a view id to the view found for it; findCachedView fills it on first lookup and stores
     * only views that exist.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Each entry gets the connect and disconnect callbacks forwarded by this activity's
     * PlayerServiceConnection methods, in list order.
     */
    private final ArrayList<PlayerServiceConnection> serviceListeners = new ArrayList<>();

    /**
     * Passed to bindService in onCreate and unbindService in onDestroy; its callbacks arrive after
     * binding completes, not during onCreate.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder must be a MusicService.LocalBinder, or the cast throws
            // ClassCastException.
            musicService = ((MusicService.LocalBinder) iBinder).getService();
            // Stored so the logout callback can check and stop the same MusicPlayer the service
            // uses.
            setPlayerManager(musicService.getPlayer());
            musicNotifier = musicService.getNotifier();
        }

        // The service, player and notifier set on connect are kept after a disconnect.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    /**
     * Builds the upgrade-offer dialog with its currency picker and listeners but does not show it;
     * onClick shows it for users who are not premium.
     */
    private void showAboutDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // Inflating against the content view with attachToRoot false lets the layout params
        // resolve while leaving the view for the dialog to own.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_about_bm_plus_dialog, viewGroup, false);
        dialogBuilder.setView(dialogView);
        aboutDialog = dialogBuilder.create();

        ImageView closeIcon = dialogView.findViewById(R.id.icClose);
        Button buyNowButton = dialogView.findViewById(R.id.btnBuyNow);

        // The dropdown is looked up by the id gender_list, as the layout names it.
        currencyInput = (AutoCompleteTextView) dialogView.findViewById(R.id.gender_list);
        ArrayAdapter<String> adapter = new ArrayAdapter(this, R.layout.simple_dropdown_item_1line, currencies);
        if (currencyInput != null) currencyInput.setAdapter(adapter);
        if (currencyInput != null) {
            // Any touch opens the list; the listener returns the requestFocus result, so when that
            // is true the event counts as handled and does not reach the field's normal touch
            // handling.
            currencyInput.setOnTouchListener((v, event) -> {
                currencyInput.showDropDown();
                return currencyInput.requestFocus();

            });
        }
        if (buyNowButton != null) {
            buyNowButton.setOnClickListener((v) -> {
                // Blank or whitespace-only text shows a toast and keeps the dialog open; a value
                // such as " INR " trims to "INR" and moves on.
                if (Objects.equals(StringsKt.trim(String.valueOf(currencyInput != null ? currencyInput.getText() : null)).toString(), "")) {
                    Utils.Companion.showShortToast(this, "Please select currency");
                } else {
                    // The dialog is closed before the plan screen starts, so it is not showing
                    // when the user comes back.
                    if (aboutDialog != null) aboutDialog.dismiss();
                    Intent intent = new Intent(this, ChoosePlansActivity.class);
                    intent.putExtra("CURRENCY", currencyInput != null && currencyInput.getText() != null ? StringsKt.trim(currencyInput.getText().toString()).toString() : null);
                    startActivity(intent);
                }

            });
        }
        if (closeIcon != null) {
            closeIcon.setOnClickListener((v) -> {
                if (aboutDialog != null) aboutDialog.dismiss();
            });
        }


        //To add background
        if (aboutDialog != null) {
            Window window = aboutDialog.getWindow();
            if (window != null) {
                // A transparent window background lets the inflated layout's own shape show in
                // place of the default dialog frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    //To handle close button click from active plan dialog modal...
    private void setupActivePlanDialog() {
        // Builds the active-plan dialog the same way as showAboutDialog and keeps its three text
        // views in fields so showPremiumDialog can fill them later.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_active_plan_dialog, viewGroup, false);
        dialogBuilder.setView(dialogView);
        activePlanDialog = dialogBuilder.create();
        Button closeButton = dialogView.findViewById(R.id.btnClose);
        planNameView = dialogView.findViewById(R.id.tvPlanName);
        planExpiryDateView = dialogView.findViewById(R.id.tvPlanExpiryDate);
        planMessageView = dialogView.findViewById(R.id.tvPlanDialogMessage);
        if (closeButton != null) {
            closeButton.setOnClickListener((v) -> {
                if (activePlanDialog != null) activePlanDialog.dismiss();
            });
        }

        //To add background
        if (activePlanDialog != null) {
            Window window = activePlanDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    //To show premium plan modal
    private void showPremiumDialog(String planName, String planExpiryDate) {
        // The text is set right after show; the views belong to the dialog's content, so the new
        // text appears once the dialog is drawn.
        if (activePlanDialog != null) activePlanDialog.show();
        if (planMessageView != null)
            planMessageView.setText(getApplicationContext().getResources().getString(R.string.already_premium_user));
        if (planNameView != null) planNameView.setText(planName);
        if (planExpiryDateView != null) planExpiryDateView.setText(planExpiryDate);
    }

    /**
     * Runs on the Yes button of the delete confirmation: it shows a non-cancelable "Deleting
     * Account" progress, then after 2500 ms on the current thread's handler calls
     * finishAccountDeletion.
     */
    private static final void onDeleteAccountConfirmed(SettingsActivity activity, DialogInterface dialog, int which) {
        activity.getCustomProgress().show(activity, "Deleting Account", false);
        (new Handler()).postDelayed(() -> {
            finishAccountDeletion(activity);
        }, (long) 2500);
    }

    /**
     * Clears the session and the guest flag, then opens the login screen and finishes only this
     * activity, unlike logout, which uses finishAffinity.
     */
    private static final void finishAccountDeletion(SettingsActivity activity) {
        (activity.getCustomProgress()).dismiss();
        Utils.Companion.showLongToast((Context) activity, "Your account deleted successfully.");
        Intent intent = new Intent((Context) activity, LoginActivity.class);
        activity.getPreferenceManager().clearSession();
        activity.getPreferenceManager().setGuestUser(false);

        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Runs on the Yes button of the logout dialog; the progress shown in onClick before the dialog
     * stays up until a callback below dismisses it.
     */
    private static final void onLogoutConfirmed(SettingsActivity activity, DialogInterface dialog, int which) {
        Log.d(activity.logTag, "Call API to Logout using this User Id-> " + activity.getPreferenceManager().getUserId());
        // enqueue sends the request asynchronously, and Retrofit on Android delivers onResponse or
        // onFailure on the main thread, so the callbacks can touch views.
        activity.getApiInterface().signOut(activity.getPreferenceManager().getUserId()).enqueue(new Callback<MessageBody>() {
            @Override
            public void onResponse(Call<MessageBody> call, Response<MessageBody> response) {
                Log.d(activity.getLogTag(), "Logout API response invoked with this response code-> " + response.code());
                // Only 200 counts as success; any other code, such as 401 or 500, leaves the
                // session in place and shows a red snackbar.
                if (response.code() == 200) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        MusicPlayer player = activity.getPlayerManager();
                        boolean notPlaying;
                        // A null player makes notPlaying false, so the notification is cancelled
                        // only when a player exists and is paused or stopped.
                        notPlaying = player != null && !player.isPlaying();

                        if (notPlaying) {
                            if (activity.musicNotifier != null) {
                                MusicHelper helper = activity.musicNotifier;
                                helper.cancelNotification();
                            }
                        }
                    }

                    // Playback is stopped on every SDK level, after the notification check, so the
                    // paused test above reads the state before the stop.
                    MusicPlayer player = activity.getPlayerManager();
                    if (player != null) {
                        MediaPlayer mediaPlayer = player.getMediaPlayer();
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                        }
                    }

                    // Removes every stored preference, including the notification setting that
                    // forceLogout deletes on its own.
                    Prefs.deleteAll();
                    (activity.getCustomProgress()).dismiss();
                    GoogleSignInOptions options = (new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)).build();
                    GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(activity, options);
                    googleSignInClient.signOut();
                    // The Facebook access token is cleared before LoginManager logs out, so no
                    // current token remains on this process's SDK.
                    AccessToken.Companion facebookSession = AccessToken.Companion;
                    if (!(facebookSession.getCurrentAccessToken() == null)) {
                        facebookSession.setCurrentAccessToken(null);
                    }

                    LoginManager.getInstance().logOut();
                    Intent intent = new Intent((Context) activity, LoginActivity.class);
                    // The session is reset before the login screen starts; finishAffinity then
                    // closes every activity in this task, so Back cannot return to a signed-in
                    // screen.
                    activity.getPreferenceManager().setGuestUser(false);
                    activity.getPreferenceManager().setUserId(0);
                    activity.getPreferenceManager().clearSession();
                    activity.startActivity(intent);
                    activity.finishAffinity();
                } else {
                    (activity.getCustomProgress()).dismiss();
                    Utils.Companion utils = Utils.Companion;
                    // The main layout is found through the view cache and must be a RelativeLayout
                    // for the cast to hold.
                    RelativeLayout mainLayout = (RelativeLayout) activity.findCachedView(ViewIds.mainLayout);
                    utils.showSnackbar(mainLayout, "Something went wrong", Color.RED);
                }

            }

            @Override
            public void onFailure(Call<MessageBody> call, Throwable t) {
                (activity.getCustomProgress()).dismiss();
                // Both the activity's custom progress and the shared ProgressDialogHelper instance
                // are dismissed, so neither stays on screen after a failed request.
                ProgressDialogHelper.instance.dismiss();
                Utils.Companion utils = Utils.Companion;
                RelativeLayout mainLayout = (RelativeLayout) activity.findCachedView(ViewIds.mainLayout);
                // The snackbar always shows the throwable's text; a NoInternetException also opens
                // the no-internet dialog.
                utils.showSnackbar(mainLayout, t.toString(), Color.RED);
                if (t instanceof NoInternetException) {
                    activity.showNoInternetDialog();
                }

            }
        });
    }

    /**
     * Dismisses the progress that onClick showed before asking, otherwise it would stay on screen
     * after the user answers No.
     */
    private static final void onLogoutCancelled(SettingsActivity activity, DialogInterface dialog, int which) {
        activity.getCustomProgress().dismiss();
        dialog.dismiss();
        dialog.cancel();
    }

    /**
     * The No action of the delete confirmation; it closes the dialog and nothing else changes.
     */
    private static final void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
        dialog.cancel();
    }

    /**
     * Opens the store page for this package through the market scheme; the flags keep that page
     * out of this task's history and start it as its own document.
     */
    private final void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        try {
            this.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // When no app handles the market scheme, the same package id is opened as a web page.
            this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
    }

    private final void sendFeedbackEmail() {
        // Subject and body are URI-encoded so spaces and punctuation survive in the mailto query.
        String mailUri = "mailto:feedback@mail.example?cc=&subject=" + Uri.encode("Feedback - B Music") + "&body=" + Uri.encode("Please type your feedback..");
        // SENDTO with a mailto URI limits the chooser to email apps; when none is installed the
        // catch shows a toast and nothing else happens.
        Intent emailIntent = new Intent("android.intent.action.SENDTO");
        emailIntent.setData(Uri.parse(mailUri));

        try {
            this.startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            Utils.Companion.showShortToast((Context) this, "No app found to send email");
        }

    }

    /**
     * Called from onCreate after the toolbar is set up; it builds both dialogs before any click
     * listener can show them.
     */
    private final void initViews() {
        //Initlize Ads
        bannerContainer = (LinearLayout) this.findViewById(R.id.bannerAdView);
        planTextContainer = findViewById(R.id.rlBMusicPlusTextContainer);

        showAboutDialog();
        setupActivePlanDialog();

        //For checking if user is not logged in....
        if (!getPreferenceManager().isGuestUser() && userId == 0) {
            // forceLogout finishes the task, yet initViews still runs to its end on this activity.
            forceLogout();
        }

        // Guests see the login row in place of the account options and the plan container.
        if (getPreferenceManager().isGuestUser()) {
            //To hide account options and show login for guest user...
            ((LinearLayout) findCachedView(ViewIds.userOptionsLayout)).setVisibility(View.GONE);
            if (planTextContainer != null) planTextContainer.setVisibility(View.GONE);
            ((RelativeLayout) findCachedView(ViewIds.guestLoginLayout)).setVisibility(View.VISIBLE);
        }

        // Users who signed in through a social account do not get the change-password row or its
        // divider.
        if (getPreferenceManager().isSocialLogin()) {
            ((ConstraintLayout) this.findCachedView(ViewIds.changePswView)).setVisibility(View.GONE);
            this.findCachedView(ViewIds.changePswDivider).setVisibility(View.GONE);
        }

        // Every row below sends its clicks to onClick, which tells them apart by view id.
        notificationSwitch = (SwitchButton) findViewById(R.id.switchNotificationBtn);
        ((ConstraintLayout) this.findCachedView(ViewIds.notificationView)).setOnClickListener(this);
        ((ConstraintLayout) this.findCachedView(ViewIds.changePswView)).setOnClickListener(this);
        ((ConstraintLayout) this.findCachedView(ViewIds.linkHelp)).setOnClickListener(this);
        ((ConstraintLayout) this.findCachedView(ViewIds.linkContactus)).setOnClickListener(this);
        ((ConstraintLayout) this.findCachedView(ViewIds.linkRateus)).setOnClickListener(this);
        ((ConstraintLayout) this.findCachedView(ViewIds.linkPrivacyPolicy)).setOnClickListener(this);
        ((ConstraintLayout) this.findCachedView(ViewIds.linkDeleteAccount)).setOnClickListener(this);
        ((ConstraintLayout) this.findCachedView(ViewIds.linkAboutUs)).setOnClickListener(this);
        ((TextView) this.findCachedView(ViewIds.tvLink)).setOnClickListener(this);
        ((TextView) this.findCachedView(ViewIds.tvLogout)).setOnClickListener(this);
        ((TextView) this.findCachedView(ViewIds.tvLogin)).setOnClickListener(this);
        if (planTextContainer != null) planTextContainer.setOnClickListener(this);

        if (notificationSwitch != null) {
            // With no stored value the default is TRUE, so the switch starts on until the user
            // turns it off.
            notificationSwitch.setChecked(Prefs.get(AppConstants.Companion.getNotificationKey(), Boolean.TRUE));
            notificationSwitch.setOnCheckedChangeListener((notificationSwitch, isChecked) -> {
                if (isChecked) {
                    Toast.makeText(this, "Notification turned ON", Toast.LENGTH_SHORT).show();
                    Prefs.put(AppConstants.Companion.getNotificationKey(), Boolean.TRUE);
                } else {
                    Toast.makeText(this, "Notification turned OFF", Toast.LENGTH_SHORT).show();
                    Prefs.put(AppConstants.Companion.getNotificationKey(), Boolean.FALSE);
                }
            });
        }

        //to hide ad for premium user...
        if (!getPreferenceManager().isPremiumUser()) {
            BannerAdHelper bannerAdHelper = new BannerAdHelper(this);
            bannerAdHelper.showBanner(bannerContainer);
        }

    }

    /**
     * Unlike the logout callback, this path calls no API, does not stop playback and deletes only
     * the notification key rather than every preference.
     */
    public final void forceLogout() {
        Toast.makeText(this, "Session Expired, Please login again..", Toast.LENGTH_SHORT).show();
        GoogleSignInOptions options = (new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)).build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, options);
        googleSignInClient.signOut();
        LoginManager.getInstance().logOut();
        Intent intent = new Intent((Context) this, LoginActivity.class);
        this.getPreferenceManager().setGuestUser(false);
        // The user id is reset before clearSession, the same order the logout callback uses.
        this.getPreferenceManager().setUserId(0);// Clear User Id data from Session
        this.getPreferenceManager().clearSession();
        Prefs.delete(AppConstants.Companion.getNotificationKey());
        this.startActivity(intent);
        // finishAffinity closes every activity in this task, so the expired session cannot be
        // reached with Back.
        this.finishAffinity();
    }

    @Override
    public void onClick(View v) {
        // An id that matches none of the branches does nothing.
        int id = v.getId();
        if (id == R.id.changePswView) {
                this.startActivity(new Intent((Context) this, ChangePasswordActivity.class));
        } else if (id == R.id.notificationView) {
                this.startActivity(new Intent((Context) this, NotificationsActivity.class));
        } else if (id == R.id.rlBMusicPlusTextContainer || id == R.id.tvLink) {
                if (getPreferenceManager().isPremiumUser())
                    showPremiumDialog(getPreferenceManager().getPlanName(), getPreferenceManager().getPlanExpiryDate());
                else {
                    Dialog dialog = this.aboutDialog;
                    if (dialog != null) {
                        dialog.show();
                    }
                }
        } else if (id == R.id.linkAboutUs) {
                        this.startActivity(new Intent((Context) this, AboutUsActivity.class));
        } else if (id == R.id.linkContactus) {
                        this.sendFeedbackEmail();
        } else if (id == R.id.linkDeleteAccount) {
                        (new AlertDialog.Builder((Context) this)).setMessage("Are you sure you want to delete the account?").setCancelable(false).setPositiveButton("Yes", (dialog, which) -> {
                            onDeleteAccountConfirmed(SettingsActivity.this, dialog, which);
                        }).setNegativeButton("No", (dialog, which) -> {
                            dismissDialog(dialog, which);
                        }).show();
        } else if (id == R.id.linkHelp) {
                        this.startActivity(new Intent((Context) this, HelpFaqActivity.class));
        } else if (id == R.id.linkPrivacyPolicy) {
                        this.startActivity(new Intent((Context) this, PrivacyPolicyActivity.class));
        } else if (id == R.id.linkRateus) {
                        this.rateApp();
        } else if (id == R.id.tvLogin) {
                                Intent intent = new Intent((Context) this, LoginActivity.class);
                                // The guest flag is cleared before the login screen opens, and
                                // only this activity finishes.
                                this.getPreferenceManager().setGuestUser(false);
                                this.startActivity(intent);
                                this.finish();
        } else if (id == R.id.tvLogout) {
                                // The progress is shown before the question, so the Yes path keeps
                                // it up while the API runs and the No path must dismiss it.
                                getCustomProgress().show((Context) this, "Loading", false);
                                (new AlertDialog.Builder((Context) this)).setMessage("Are you sure you want to logout?").setCancelable(false).setPositiveButton("Yes", (dialog, which) -> {
                                    onLogoutConfirmed(this, dialog, which);
                                }).setNegativeButton("No", (dialog, which) -> {
                                    onLogoutCancelled(this, dialog, which);
                                }).show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.settings_activity);
        Context appContext = this.getApplicationContext();
        // The Facebook SDK is started before any view setup, ahead of the logout paths that call
        // its LoginManager.
        FacebookSdk.sdkInitialize(appContext);
        // Must run before initViews, which reads userId to spot a lost session.
        this.userId = this.getPreferenceManager().getUserId();
        // The toolbar becomes the action bar with an up arrow; onOptionsItemSelected turns that
        // tap into finish.
        this.setSupportActionBar((Toolbar) this.findCachedView(ViewIds.toolbar));
        if (this.getSupportActionBar() != null) {
            ActionBar actionBar = this.getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar = this.getSupportActionBar();
            actionBar.setHomeButtonEnabled(true);
        }
        this.initViews();
        // BIND_AUTO_CREATE starts MusicService if it is not running; the player and notifier
        // fields stay null until serviceConnection is called back.
        this.bindService(new Intent(this, MusicService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Unbinds the connection made in onCreate before the base class tears the activity down.
        this.unbindService(serviceConnection);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen, and the item is still passed on to the base class.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public final MusicPlayer getPlayerManager() {
        return playerManager;
    }

    public final String getLogTag() {
        return logTag;
    }

    public final void setPlayerManager(MusicPlayer playerManager) {
        this.playerManager = playerManager;
    }

    /**
     * Looks in viewCache first and falls back to findViewById, storing only a non-null result.
     * Example: the first call for the toolbar id finds it and stores it, and the next call returns
     * the stored view; an id not in the layout returns null and is searched again on each call.
     */
    public View findCachedView(int key) {
        Map cache = this.viewCache;
        Integer cacheKey = key;
        View result = (View) cache.get(cacheKey);
        if (result == null) {
            result = this.findViewById(key);
            if (result != null) {
                cache.put(cacheKey, result);
            } else {
                result = null;
            }
        }

        return result;
    }


    /**
     * Forwards the connect callback to every entry in serviceListeners in list order.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        ArrayList<PlayerServiceConnection> list = this.serviceListeners;
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ((PlayerServiceConnection) iterator.next()).onServiceConnected(componentName, iBinder);
        }
    }

    /**
     * Forwards the disconnect callback to every entry in serviceListeners in list order.
     */
    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        ArrayList<PlayerServiceConnection> list = this.serviceListeners;
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ((PlayerServiceConnection) iterator.next()).onServiceDisconnected(componentName);
        }

    }
}
