/*
 * Shows the signed-in user's library page: profile fields, a count of distinct favourite tracks
 * and a horizontal list of playlists, each filled by its own asynchronous Retrofit request.
 * initView binds the views and click handlers only when a network is present, and it also builds a
 * non-cancelable email dialog without showing it. onResume and pull-to-refresh both run
 * updateUserView, which starts the profile, favourites and playlist requests when terms are not
 * marked accepted and the user id field is non-zero. A profile with no email opens the dialog:
 * sendEmailOtp stores a transaction code in token, verifyOtp sends that token with the entered
 * code, and addEmailToProfile saves the address.
 */
package app.downloads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elronex.bmusic.ui.DownloadsActivity;
import com.elronex.bmusic.ui.EditProfileActivity;
import com.elronex.bmusic.ui.FavouriteActivity;
import com.elronex.bmusic.ui.PlaylistActivity;
import com.elronex.bmusic.ui.PlaylistAllActivity;
import com.elronex.bmusic.ui.RecentVideosActivity;
import com.elronex.bmusic.ui.loginmodule.LoginActivity;

import app.adapters2.PlaylistAdapter;

import app.ids.ViewIds;

import app.models.queue.Song;

import app.net.JsonApiClient;
import app.net.ApiInterface;
import app.net.NoInternetException;

import app.model.ContentItem;
import app.model.MessageBody;
import app.model.Playlist;
import app.model.StatusResponse;
import app.model.TransactionResponse;
import app.model.UserDetails;
import app.model.UserProfile;

import app.util.AppConstants;
import app.util.Utils;

import base.BaseFragment;

import storage.Prefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The layout comes from getLayoutId and the views are bound in initView, both overrides of
 * BaseFragment hooks. Network calls use callbacks that write back into this fragment's fields and
 * views.
 */
public final class MyMusicFragment extends BaseFragment {

    public static final Companion companion = new Companion();
    /**
     * Starts empty. loadProfile overwrites it with the server value, which may be null, and either
     * null or empty opens the email dialog.
     */
    private String email = "";
    /**
     * Filled by loadProfile and later passed to addEmailToProfile by verifyOtp.
     */
    private String dob = "";
    private TextInputEditText emailInput;
    private Button submitButton;
    private TextInputLayout otpLayout;
    private Button verifyButton;
    private AlertDialog emailDialog;
    private List<Song> tracks;
    private String fullName = "";
    private String mobile = "";
    private String phone = "";
    private int genderId;
    /**
     * Holds the transaction code from the last successful sendEmailOtp. verifyOtp sends it, so it
     * stays the empty string until an OTP has been requested.
     */
    private String token = "";
    /**
     * Copied from preferences only on the connected branch of initView. Otherwise it stays 0,
     * which makes onResume log out when terms are not accepted and keeps updateUserView from
     * starting any request.
     */
    private int userId;
    private String tag = "MyMusicFragment";
    private TextView userNameView;
    private TextView mobileView;
    private TextView genderView;
    private ImageView profileImage;
    private RecyclerView playlistRecycler;
    private RecyclerView.LayoutManager verticalLayoutManager;
    private LinearLayoutManager horizontalLayoutManager;
    private PlaylistAdapter playlistAdapter;
    private List<Playlist> playListArray;
    private RelativeLayout noInternetLayout;
    private LinearLayout dataLayout;
    private TextView favouriteCountView;
    private TextView downloadCountView;
    private RelativeLayout playlistLayout;
    private LinearLayout loginLayout;
    private RelativeLayout skipLayout;
    private ImageView editProfileButton;
    private TextView seeAllButton;
    private LinearLayout downloadsLayout;
    private LinearLayout favouritesLayout;
    private TextView loginButton;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Maps a view id to the view that findViewCached found for it. onDestroyView clears it so that
     * no view from a destroyed hierarchy is returned.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public MyMusicFragment() {
    }

    /**
     * Reads the id from preferences rather than the userId field, so it always uses the value
     * stored now. An id of 0 sends no request and leaves the views unchanged.
     */
    private void loadProfile() {
        int profileId = getPreferenceManager().getUserId();
        Utils.Companion.logWarning(tag, "User ID in getProfile ->" + profileId);
        if (profileId != 0) {
            getApiInterface().getProfile(profileId).enqueue(new Callback<UserProfile>() {
                @Override
                public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                    // Only status 200 stops the spinner and fills the fields. Any other code is
                    // just logged, so a spinner started by initView keeps turning.
                    if (response.code() == 200) {
                        SwipeRefreshLayout swipeRefreshLayout = MyMusicFragment.this.swipeRefresh;
                        swipeRefreshLayout.setRefreshing(false);
                        // The gender name is only displayed, while the gender id is kept for the
                        // profile update sent after email verification.
                        final String gender = response.body().getGender().getName();
                        MyMusicFragment myMusicFragment = MyMusicFragment.this;
                        myMusicFragment.setFullName(response.body().getName());
                        MyMusicFragment.this.setGenderId(response.body().getGender().getId());
                        MyMusicFragment.this.setEmail(response.body().getEmail());
                        MyMusicFragment.this.dob = response.body().getDateOfBirth();
                        // A profile without an email is asked to add and verify one.
                        if (MyMusicFragment.this.getEmail() == null || MyMusicFragment.this.getEmail().isEmpty()) {
                            MyMusicFragment.this.getEmailDialog().show();
                        }
                        UserProfile profile = response.body();
                        // String.valueOf turns a null mobile into the four-letter text "null", so
                        // the substring below always has a non-null string to cut.
                        MyMusicFragment.this.setMobile(String.valueOf(profile != null ? profile.getMobile() : null));
                        MyMusicFragment.this.setPhone(response.body().getPhone());
                        MyMusicFragment.this.userNameView.setText(MyMusicFragment.this.getFullName());
                        MyMusicFragment.this.genderView.setText(gender);
                        // The mobile row displays the phone field, not the mobile field.
                        MyMusicFragment.this.mobileView.setText(MyMusicFragment.this.getPhone());
                        // Last three characters of the stored mobile value
                        String mobileEnd = MyMusicFragment.this.getMobile().substring(
                                Math.max(0, MyMusicFragment.this.getMobile().length() - 3));
                        // mobileEnd is used only in this log line. For "9876543210" the start
                        // index is 10 - 3 = 7, giving "210". For "12" the max clamps the start to
                        // 0 and the whole "12" is kept.
                        Log.d(MyMusicFragment.this.tag, "Updated String is : " + mobileEnd);
                        // Any exception from the image load is caught and dropped, so the text
                        // fields set above stay in place.
                        try {
                            Utils.Companion.loadRoundedImage(MyMusicFragment.this.getActivity(), MyMusicFragment.this.profileImage, response.body().getImage(), 15);
                        } catch (Exception e) {
                        }
                    } else {
                        Utils.Companion.logWarning(MyMusicFragment.this.tag, "Something went wrong 4");
                    }
                }

                @Override
                public void onFailure(Call<UserProfile> call, Throwable t) {
                    Utils.Companion.logWarning(MyMusicFragment.this.tag, "Something went wrong 5 and error is " + t.getMessage() + " \n stack is " + t.getStackTrace());
                    // Only a NoInternetException opens the no-internet dialog. Other failures are
                    // logged and leave the spinner as it was.
                    if (t instanceof NoInternetException) {
                        MyMusicFragment.this.showNoInternetDialog();
                    }
                }
            });
        }
    }

    // Open Edit Profile screen
    private static final void openEditProfile(MyMusicFragment myMusicFragment, View view) {
        myMusicFragment.startActivity(new Intent(myMusicFragment.requireContext(), EditProfileActivity.class));
    }

    // Open Playlist screen
    private static final void openPlaylists(MyMusicFragment myMusicFragment, View view) {
        myMusicFragment.startActivity(new Intent(myMusicFragment.requireContext(), PlaylistActivity.class));
    }

    private static final void openDownloads(MyMusicFragment myMusicFragment, View view) {
        myMusicFragment.startActivity(new Intent(myMusicFragment.requireContext(), DownloadsActivity.class));
    }

    // Open the recently watched videos, the library's video history
    private static final void openRecentVideos(MyMusicFragment myMusicFragment, View view) {
        myMusicFragment.startActivity(new Intent(myMusicFragment.requireContext(), RecentVideosActivity.class));
    }

    private static final void openFavourites(MyMusicFragment myMusicFragment, View view) {
        myMusicFragment.startActivity(new Intent(myMusicFragment.requireContext(), FavouriteActivity.class));
    }

    /**
     * Finishes the host activity after starting login, so back does not return to this screen.
     */
    private static final void openLogin(MyMusicFragment myMusicFragment, View view) {
        myMusicFragment.startActivity(new Intent(myMusicFragment.requireContext(), LoginActivity.class));
        myMusicFragment.requireActivity().finish();
    }

    /**
     * Runs on every resume. With no network nothing happens and the layout set by initView stays.
     * Otherwise, terms not accepted together with a zero user id logs out, and every other case
     * refreshes through updateUserView. For example, a fragment created offline keeps userId 0, so
     * it is logged out on a later online resume unless terms are marked accepted.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean isDeviceConnectedToInternet = Utils.Companion.isNetworkConnected(requireContext());
        boolean termsAccepted = getPreferenceManager().isTermsAccepted();
        Log.d(tag, "Value of Get User " + termsAccepted + " and user ID: " + this.userId);
        if (isDeviceConnectedToInternet) {
            if (!termsAccepted && this.userId == 0) {
                forceLogout();
            } else {
                updateUserView();
            }
        }
    }

    /**
     * The terms-accepted preference picks the branch. When accepted, the login layout is hidden,
     * the skip layout is shown and no request is made. Otherwise the login layout is shown, the
     * skip layout is hidden, and the three loads start if userId is non-zero. On that second
     * branch the spinner is stopped only by a 200 profile response or by the refresh timer.
     */
    private final void updateUserView() {
        if (getPreferenceManager().isTermsAccepted()) {
            SwipeRefreshLayout swipeRefreshLayout = this.swipeRefresh;
            swipeRefreshLayout.setRefreshing(false);
            View view = loginLayout;
            view.setVisibility(View.GONE);
            RelativeLayout relativeLayout = skipLayout;
            relativeLayout.setVisibility(View.VISIBLE);
        } else {
            View view = loginLayout;
            view.setVisibility(View.VISIBLE);
            RelativeLayout relativeLayout = skipLayout;
            relativeLayout.setVisibility(View.GONE);
            if (this.userId != 0) {
                loadProfile();
                loadFavouritesCount();
                loadPlaylists();
            }
        }
    }

    // Function to Force Logout
    public final void forceLogout() {
        // Runs in order: a toast, sign-out from Google and Facebook, clearing the notification
        // flag, the user id and the session in preferences, removing the app's Prefs key, and
        // finally starting the login screen. finishAffinity then closes the current activity and
        // those beneath it in the task that share its affinity.
        Toast.makeText(this.getContext(), "Session Expired, Please login again..", Toast.LENGTH_SHORT).show();

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(requireContext(), gso);
        mGoogleSignInClient.signOut();
        com.facebook.login.LoginManager.getInstance().logOut();
        Intent intent = new Intent(this.getContext(), LoginActivity.class);
        this.getPreferenceManager().setNotificationsEnabled(false);
        this.getPreferenceManager().setUserId(0);
        this.getPreferenceManager().clearSession();
        // Clears the key named by AppConstants from Prefs in addition to the session that
        // clearSession clears.
        Prefs.remove(AppConstants.INSTANCE.getPrefsKey());
        this.startActivity(intent);
        Activity act = this.getActivity();
        if (act != null) {
            act.finishAffinity();
        }
    }

    /**
     * Every view is looked up before the network check, so both branches can toggle the
     * no-internet and data layouts. Click listeners, the refresh listener, the email dialog and
     * userId are set only when a network was present at this point. Offline, none of them exist
     * until the view is created again.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        boolean isDeviceConnectedToInternet = Utils.Companion.isNetworkConnected(requireContext());
        noInternetLayout = (RelativeLayout) view.findViewById(com.elronex.bmusic.R.id.rlNoInternetView);
        dataLayout = (LinearLayout) view.findViewById(com.elronex.bmusic.R.id.llDataView);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(com.elronex.bmusic.R.id.swipeToRefresh);
        favouriteCountView = (TextView) view.findViewById(com.elronex.bmusic.R.id.tvTotalFav);
        downloadCountView = (TextView) view.findViewById(com.elronex.bmusic.R.id.tvTotalDownloads);
        profileImage = (ImageView) view.findViewById(com.elronex.bmusic.R.id.userImage);
        userNameView = (TextView) view.findViewById(com.elronex.bmusic.R.id.tvUserName);
        genderView = (TextView) view.findViewById(com.elronex.bmusic.R.id.tvGender);
        mobileView = (TextView) view.findViewById(com.elronex.bmusic.R.id.tvMobile);
        editProfileButton = (ImageView) view.findViewById(com.elronex.bmusic.R.id.editProfile);
        seeAllButton = (TextView) view.findViewById(com.elronex.bmusic.R.id.tvSeeAll);
        downloadsLayout = (LinearLayout) view.findViewById(com.elronex.bmusic.R.id.navigateToDownloads);
        favouritesLayout = (LinearLayout) view.findViewById(com.elronex.bmusic.R.id.navigateToFavorite);
        loginButton = (TextView) view.findViewById(com.elronex.bmusic.R.id.tvLogin);
        loginLayout = (LinearLayout) view.findViewById(com.elronex.bmusic.R.id.loginView);
        skipLayout = (RelativeLayout) view.findViewById(com.elronex.bmusic.R.id.skipView);
        playlistRecycler = (RecyclerView) view.findViewById(com.elronex.bmusic.R.id.rvPlaylistItem);
        if (isDeviceConnectedToInternet) {
            if (noInternetLayout != null) {
                noInternetLayout.setVisibility(View.GONE);
            }
            if (dataLayout != null) {
                dataLayout.setVisibility(View.VISIBLE);
            }
            playlistLayout = (RelativeLayout) view.findViewById(com.elronex.bmusic.R.id.playlistView);
            // Only builds the dialog. loadProfile shows it later, and it needs this step to have
            // run first so that getEmailDialog returns a dialog.
            showEmailDialog();
            playListArray = new ArrayList<>();
            tracks = new ArrayList<>();
            // The spinner stays on until a 200 profile response or the timer posted by onRefresh
            // turns it off.
            swipeRefresh.setRefreshing(true);
            userId = getPreferenceManager().getUserId();
            verticalLayoutManager = new LinearLayoutManager(this.getContext());
            playlistRecycler.setLayoutManager(verticalLayoutManager);
            horizontalLayoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false);
            // This second call replaces the first manager, so the playlist row scrolls
            // horizontally.
            playlistRecycler.setLayoutManager(horizontalLayoutManager);
            swipeRefresh.setOnRefreshListener(() -> MyMusicFragment.onRefresh(MyMusicFragment.this));
            editProfileButton.setOnClickListener(v -> MyMusicFragment.openEditProfile(MyMusicFragment.this, v));
            seeAllButton.setOnClickListener(v -> MyMusicFragment.openPlaylists(MyMusicFragment.this, v));
            downloadsLayout.setOnClickListener(v -> MyMusicFragment.openDownloads(MyMusicFragment.this, v));
            // The recent-videos row has no field and is found by its ViewIds id each time initView
            // runs.
            view.findViewById(ViewIds.navigateToRecentVideos).setOnClickListener(v -> MyMusicFragment.openRecentVideos(MyMusicFragment.this, v));
            favouritesLayout.setOnClickListener(v -> MyMusicFragment.openFavourites(MyMusicFragment.this, v));
            loginButton.setOnClickListener(v -> MyMusicFragment.openLogin(MyMusicFragment.this, v));
        } else {
            if (noInternetLayout != null) {
                noInternetLayout.setVisibility(View.VISIBLE);
            }
            if (dataLayout != null) {
                dataLayout.setVisibility(View.GONE);
            }
        }
    }

    private static final void onRefresh(MyMusicFragment myMusicFragment) {
        // A pull to refresh reloads the user's view and stops the spinner 300 ms later.
        myMusicFragment.updateUserView();
        // The Handler is created on the thread running the refresh listener, which is the main
        // thread. It stops the spinner after 300 ms whether or not the started requests have
        // finished.
        new Handler().postDelayed(() -> stopRefreshing(myMusicFragment), 300L);
    }

    /**
     * Only turns the spinner off. Responses still arriving later update the views as usual.
     */
    private static final void stopRefreshing(MyMusicFragment myMusicFragment) {
        SwipeRefreshLayout swipeRefreshLayout = myMusicFragment.swipeRefresh;
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Builds the add-email dialog but does not show it. The layout is inflated with the activity's
     * content view as parent so its layout params apply, without being attached. The submit,
     * verify, OTP-layout and email views go into fields because sendEmailOtp switches them. The
     * OTP text field stays local and is captured by the verify listener.
     */
    private final void showEmailDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireContext());
        Activity mActivity = getActivity();
        ViewGroup viewGroup = null;
        if (mActivity != null) {
            viewGroup = (ViewGroup) mActivity.findViewById(android.R.id.content);
        }

        View dialogView = LayoutInflater.from(requireContext()).inflate(com.elronex.bmusic.R.layout.layout_add_email_dialog, viewGroup, false);
        alertDialog.setView(dialogView);
        submitButton = (Button) dialogView.findViewById(com.elronex.bmusic.R.id.btnSubmit);
        verifyButton = (Button) dialogView.findViewById(com.elronex.bmusic.R.id.btnVerify);
        TextInputLayout edtEmailId = (TextInputLayout) dialogView.findViewById(com.elronex.bmusic.R.id.edtEmailLayout);
        otpLayout = (TextInputLayout) dialogView.findViewById(com.elronex.bmusic.R.id.edtOTPLayout);
        emailInput = (TextInputEditText) dialogView.findViewById(com.elronex.bmusic.R.id.edtEmailId);
        TextInputEditText edtOTP = (TextInputEditText) dialogView.findViewById(com.elronex.bmusic.R.id.edtOTP);
        ImageView closeButton = (ImageView) dialogView.findViewById(com.elronex.bmusic.R.id.imgClose);

        closeButton.setOnClickListener(v -> closeEmailDialog(MyMusicFragment.this, v));
        emailDialog = alertDialog.create();
        Dialog dialog = emailDialog;
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own
                // background is drawn.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }

        dialog = emailDialog;
        if (dialog != null) {
            // Back presses and outside taps do not close the dialog. Only the close icon or a
            // successful verification does.
            dialog.setCancelable(false);
        }

        View button = submitButton;
        if (button != null) {
            button.setOnClickListener(v -> submitEmail(MyMusicFragment.this, v));
        }

        button = verifyButton;
        if (button != null) {
            button.setOnClickListener(v -> verifyEnteredOtp(edtOTP, MyMusicFragment.this, v));
        }
    }

    /**
     * The progress dialog shown here is hidden in both callbacks. A 200 moves the dialog from the
     * email step to the OTP step. The email box is disabled, submit is swapped for verify, and the
     * OTP field appears. The transaction code is saved both in preferences and in token, and
     * verifyOtp reads token. On other codes the email box stays enabled, so the user can submit
     * again.
     */
    private final void sendEmailOtp(String emailId) {
        showProgressDialog(requireContext());
        getApiInterface().sendEmailOtp(emailId, String.valueOf(this.userId)).enqueue(new Callback<TransactionResponse>() {
            @Override
            public void onResponse(Call<TransactionResponse> call, Response<TransactionResponse> response) {
                MyMusicFragment.this.hideProgressDialog();
                if (response.code() == 200) {
                    View input = MyMusicFragment.this.getEmailInput();
                    if (input != null) {
                        input.setEnabled(false);
                    }

                    View submit = MyMusicFragment.this.getSubmitButton();
                    if (submit != null) {
                        submit.setVisibility(View.GONE);
                    }

                    View verify = MyMusicFragment.this.getVerifyButton();
                    if (verify != null) {
                        verify.setVisibility(View.VISIBLE);
                    }

                    View otpInputLayout = MyMusicFragment.this.getOtpLayout();
                    if (otpInputLayout != null) {
                        otpInputLayout.setVisibility(View.VISIBLE);
                    }

                    Utils.Companion.showShortToast(MyMusicFragment.this.requireContext(), "Please enter OTP i.e sent on this email Id " + emailId);
                    MyMusicFragment.this.getPreferenceManager().setTransactionCode(response.body().getTransactionCode());
                    MyMusicFragment.this.setToken(response.body().getTransactionCode());
                } else {
                    Utils.Companion.showShortToast(MyMusicFragment.this.requireContext(), "Something went wrong with this Response Code " + response.code());
                }
            }

            @Override
            public void onFailure(Call<TransactionResponse> call, Throwable t) {
                MyMusicFragment.this.hideProgressDialog();
                if (t instanceof NoInternetException) {
                    MyMusicFragment.this.showNoInternetDialog();
                }
            }
        });
    }

    /**
     * Closes without saving anything. The fragment keeps the dialog object, and a later
     * loadProfile with an empty email calls show on that same object again.
     */
    private static final void closeEmailDialog(MyMusicFragment myMusicFragment, View it) {
        Dialog dialog = myMusicFragment.emailDialog;
        if (dialog != null) {
            dialog.hide();
        }

        dialog = myMusicFragment.emailDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Checks run in order: blank first, then format. Each failure sets an error on the email field
     * and sends nothing, and only an address that passes both checks starts the OTP request.
     */
    private static final void submitEmail(MyMusicFragment myMusicFragment, View view) {
        TextInputEditText input = myMusicFragment.emailInput;
        String emailId = String.valueOf(input != null ? input.getText() : null);
        TextInputEditText emailInputEd = myMusicFragment.emailInput;
        if (Utils.Companion.isBlank(emailInputEd)) {
            TextView emailField = myMusicFragment.emailInput;
            if (emailField != null) {
                emailField.setError("Enter Email Id");
            }
        } else if (!Utils.Companion.isValidEmail(emailId)) {
            TextView emailField = myMusicFragment.emailInput;
            if (emailField != null) {
                emailField.setError("Enter valid Email");
            }
        } else {
            // Call API
            myMusicFragment.sendEmailOtp(emailId);
        }
    }

    /**
     * The blank check comes first, then the length check. For example, "12345" has length 5 and
     * gets the six-digit error, while "123456" goes to verifyOtp. The length is not capped, so
     * "1234567" is sent too. The email is read from the input, which still holds its text after
     * being disabled.
     */
    private static final void verifyEnteredOtp(TextInputEditText edtOTP, MyMusicFragment myMusicFragment, View it) {
        String otp = String.valueOf(edtOTP.getText());
        TextInputEditText input = myMusicFragment.emailInput;
        String emailId = String.valueOf(input != null ? input.getText() : null);
        if (Utils.Companion.isBlank(edtOTP)) {
            edtOTP.setError("Enter OTP");
        } else if (otp.length() < 6) {
            edtOTP.setError("Enter All 6 Digits of OTP");
        } else {
            myMusicFragment.verifyOtp(otp, emailId);
        }
    }

    /**
     * Keeps the first item for each title and preserves order, because HashSet.add returns false
     * for a title already seen. For titles A, B, A the result is A, B, with size 2.
     */
    private final ArrayList<ContentItem> distinctTracks(List<ContentItem> list) {
        HashSet<String> uniqueTitles = new HashSet<>();
        ArrayList<ContentItem> result = new ArrayList<>();
        for (ContentItem item : list) {
            if (uniqueTitles.add(item.getTitle())) {
                result.add(item);
            }
        }

        return result;
    }

    public final void setEmail(String value) {
        this.email = value;
    }

    public final void setMobile(String value) {
        this.mobile = value;
    }

    public final void setPhone(String value) {
        this.phone = value;
    }

    public final void setFullName(String value) {
        this.fullName = value;
    }

    public final void setToken(String value) {
        this.token = value;
    }

    /**
     * Uses a client created by JsonApiClient instead of getApiInterface. The arguments go to
     * updateProfile in the order received. The progress dialog is hidden on every path, and the
     * email field is not changed here.
     */
    private final void addEmailToProfile(int userId, String fullName, int genderId, String email, String phone, String emailId) {
        showProgressDialog(requireContext());
        JsonApiClient.INSTANCE.create(ApiInterface.class).updateProfile(userId, fullName, genderId, email, phone, emailId).enqueue(new Callback<UserDetails>() {
            @Override
            public void onResponse(Call<UserDetails> call, Response<UserDetails> response) {
                if (response.code() == 200) {
                    MyMusicFragment.this.hideProgressDialog();
                    Toast.makeText(MyMusicFragment.this.requireContext(), "Email Id added successfully",
                            Toast.LENGTH_SHORT).show();
                } else {
                    MyMusicFragment.this.hideProgressDialog();
                    Toast.makeText(MyMusicFragment.this.requireContext(), "Something went wrong with this response code: " + response.code(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserDetails> call, Throwable t) {
                MyMusicFragment.this.hideProgressDialog();
                Toast.makeText(MyMusicFragment.this.requireContext(), String.valueOf(t.getMessage()),
                        Toast.LENGTH_SHORT).show();
                if (t instanceof NoInternetException) {
                    MyMusicFragment.this.showNoInternetDialog();
                }
            }
        });
    }

    /**
     * Sends the token from the last sendEmailOtp, the entered code and the userId field as text.
     * Only a 200 with status 1 counts as verified. Any other status shows the server message and
     * leaves the dialog open, so the user can retry with another code.
     */
    private final void verifyOtp(String code, String emailId) {
        showProgressDialog(requireContext());
        getApiInterface().verifyEmail(token, code, String.valueOf(userId)).enqueue(new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                MyMusicFragment.this.hideProgressDialog();
                if (response.code() == 200) {
                    if (response.body().getStatus() == 1) {
                        // The profile update uses the user id returned in the response body, not
                        // the userId field.
                        int verifiedUserId = response.body().getUserId();
                        Utils.Companion.showShortToast(MyMusicFragment.this.requireContext(), "OTP Verified Successfully");
                        // Name, gender, date of birth and phone are the values loadProfile stored.
                        // The newly verified address goes as the separate last argument.
                        MyMusicFragment.this.addEmailToProfile(verifiedUserId, MyMusicFragment.this.getFullName(), MyMusicFragment.this.getGenderId(), MyMusicFragment.this.dob, MyMusicFragment.this.getPhone(), emailId);
                        Dialog dialog = MyMusicFragment.this.getEmailDialog();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } else {
                        Utils.Companion.showShortToast(MyMusicFragment.this.requireContext(), response.body().getMessage());
                    }
                } else {
                    Utils.Companion.showShortToast(MyMusicFragment.this.requireContext(), "Something went wrong 6");
                }
            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                MyMusicFragment.this.hideProgressDialog();
                Utils.Companion.showShortToast(MyMusicFragment.this.requireContext(), t.toString());
            }
        });
    }

    @Override
    public int getLayoutId() {
        return com.elronex.bmusic.R.layout.fragment_my_music;
    }

    /**
     * The count shown is the number of distinct titles. For example, 5 favourites in which one
     * title appears three times give 3 and the text "3 Tracks". A non-200 status is only logged,
     * and the previous text stays.
     */
    private final void loadFavouritesCount() {
        Callback<List<ContentItem>> callback = new Callback<List<ContentItem>>() {
            @Override
            public void onResponse(Call<List<ContentItem>> call, Response<List<ContentItem>> response) {
                if (response.code() == 200) {
                    List<ContentItem> items = response.body();
                    ArrayList<ContentItem> distinct = MyMusicFragment.this.distinctTracks(items);
                    int count = distinct.size();
                    if (count > 0) {
                        TextView view = MyMusicFragment.this.favouriteCountView;
                        view.setText(count + " Tracks");
                    } else {
                        TextView view = MyMusicFragment.this.favouriteCountView;
                        view.setText(count + " Tracks");
                        View layout = MyMusicFragment.this.favouritesLayout;
                        // An empty favourites list still shows "0 Tracks" but makes the row ignore
                        // taps. Only a fresh initView restores this, because setOnClickListener
                        // marks a view clickable again.
                        layout.setClickable(false);
                    }
                } else {
                    Utils.Companion.logWarning(MyMusicFragment.this.tag, "Something went wrong 10");
                }
            }

            @Override
            public void onFailure(Call<List<ContentItem>> call, Throwable t) {
                Utils.Companion.logWarning(MyMusicFragment.this.tag, "Something went wrong 11");
                if (t instanceof NoInternetException) {
                    MyMusicFragment.this.showNoInternetDialog();
                }
            }
        };
        getApiInterface().getFavorites(this.userId).enqueue(callback);
    }

    /**
     * One local-class instance both receives the playlist response and is handed to the adapter as
     * its item listener, so taps on items open or delete playlists. Each 200 response builds a new
     * adapter over the returned list.
     */
    private final void loadPlaylists() {
        // Handles the playlist response and also serves as the adapter's item listener
        final class PlaylistsCallback implements Callback<List<Playlist>>, PlaylistAdapter.PlaylistActionListener {
            @Override
            public void onOpen(Playlist playlistItem) {
                Intent intent = new Intent(MyMusicFragment.this.getContext(), PlaylistAllActivity.class);
                AppConstants constants = AppConstants.INSTANCE;
                // The playlist screen gets its id, title and image under AppConstants keys, plus
                // the user id currently stored in preferences.
                intent.putExtra(constants.getKeyPlaylistId(), playlistItem.getId());
                intent.putExtra(constants.getKeyPlaylistTitle(), playlistItem.getTitle());
                intent.putExtra(constants.getKeyPlaylistImage(), playlistItem.getImage());
                intent.putExtra(constants.getKeyUserId(), MyMusicFragment.this.getPreferenceManager().getUserId());
                MyMusicFragment.this.startActivity(intent);
            }

            @Override
            public void onDelete(Playlist playlistItem) {
                // deletePlaylist reloads this list after a 200, which builds a new adapter.
                MyMusicFragment.this.deletePlaylist(playlistItem.getId());
            }

            @Override
            public void onResponse(Call<List<Playlist>> call, Response<List<Playlist>> response) {
                if (response.code() == 200) {
                    // The response body replaces the whole list. Empty shows the no-playlists text
                    // and hides the recycler and title, while non-empty does the reverse.
                    MyMusicFragment.this.playListArray = response.body();
                    if (!MyMusicFragment.this.playListArray.isEmpty()) {
                        // These two views have no fields and are found through findViewCached,
                        // which depends on getView being set.
                        TextView noPlaylists = (TextView) MyMusicFragment.this.findViewCached(ViewIds.noPlaylistsText);
                        if (noPlaylists != null) {
                            noPlaylists.setVisibility(View.GONE);
                        }

                        RecyclerView recycler = MyMusicFragment.this.playlistRecycler;
                        if (recycler != null) {
                            recycler.setVisibility(View.VISIBLE);
                        }

                        TextView title = (TextView) MyMusicFragment.this.findViewCached(ViewIds.playlistsTitle);
                        if (title != null) {
                            title.setVisibility(View.VISIBLE);
                        }

                        Context context = MyMusicFragment.this.getContext();
                        MyMusicFragment.this.playlistAdapter =
                                new PlaylistAdapter(context, MyMusicFragment.this.playListArray, this);
                        recycler = MyMusicFragment.this.playlistRecycler;
                        recycler.setAdapter(MyMusicFragment.this.playlistAdapter);
                    } else {
                        TextView noPlaylists = (TextView) MyMusicFragment.this.findViewCached(ViewIds.noPlaylistsText);
                        if (noPlaylists != null) {
                            noPlaylists.setVisibility(View.VISIBLE);
                        }

                        RecyclerView recycler = MyMusicFragment.this.playlistRecycler;
                        if (recycler != null) {
                            recycler.setVisibility(View.GONE);
                        }

                        TextView title = (TextView) MyMusicFragment.this.findViewCached(ViewIds.playlistsTitle);
                        if (title != null) {
                            title.setVisibility(View.GONE);
                        }
                    }
                } else {
                    Utils.Companion.logWarning(MyMusicFragment.this.tag, "Something went wrong 7");
                }
            }

            @Override
            public void onFailure(Call<List<Playlist>> call, Throwable t) {
                Utils.Companion.logWarning(MyMusicFragment.this.tag, "Something went wrong 8");
                if (t instanceof NoInternetException) {
                    MyMusicFragment.this.showNoInternetDialog();
                }
            }
        }
        getApiInterface().getPlaylists(this.userId).enqueue(new PlaylistsCallback());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * isSuccessful covers every 2xx code, but the toast and reload happen only for exactly 200, so
     * other 2xx codes pass silently. Non-2xx codes show the code. On failure a NoInternetException
     * is only logged here, with no dialog.
     */
    public final void deletePlaylist(int playListId) {
        getApiInterface().deletePlaylist(playListId).enqueue(new Callback<MessageBody>() {
            @Override
            public void onResponse(Call<MessageBody> call, Response<MessageBody> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        Toast.makeText(MyMusicFragment.this.getContext(),
                                "Playlist Deleted Successfully!!", Toast.LENGTH_SHORT).show();
                        MyMusicFragment.this.loadPlaylists();
                    }
                } else {
                    Toast.makeText(MyMusicFragment.this.getContext(),
                            "Something went wrong and error code  is " + response.code(), Toast.LENGTH_SHORT).show();
                    Utils.Companion.logWarning(MyMusicFragment.this.tag,
                            "Something went wrong!");
                }
            }

            @Override
            public void onFailure(Call<MessageBody> call, Throwable t) {
                Toast.makeText(MyMusicFragment.this.getContext(),
                        "Something went wrong and error is " + t.getMessage(), Toast.LENGTH_SHORT).show();
                Utils.Companion.logWarning(MyMusicFragment.this.tag, t.toString());
                if (t instanceof NoInternetException) {
                    Utils.Companion.logWarning(MyMusicFragment.this.tag, "No Internet");
                }
            }
        });
    }

    public final Button getSubmitButton() {
        return submitButton;
    }

    public final Button getVerifyButton() {
        return verifyButton;
    }

    public final String getEmail() {
        return email;
    }

    public final TextInputEditText getEmailInput() {
        return emailInput;
    }

    public final TextInputLayout getOtpLayout() {
        return otpLayout;
    }

    public final String getMobile() {
        return mobile;
    }

    public final int getGenderId() {
        return genderId;
    }

    public final String getPhone() {
        return phone;
    }

    public final String getFullName() {
        return fullName;
    }

    public final AlertDialog getEmailDialog() {
        return emailDialog;
    }

    public final void setGenderId(int value) {
        this.genderId = value;
    }

    /**
     * Has only a private constructor and is reached through the static companion field.
     */
    public static final class Companion {
        private Companion() {
        }
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    // Looks the view up once in the fragment's view and caches it by id
    public View findViewCached(int id) {
        // Returns the cached view if present. Otherwise it searches the fragment's root view and
        // caches only a non-null hit. A missing root view or an id not in the layout returns null
        // without caching, so a later call searches again, for example once the view exists.
        Map<Integer, View> cache = this.viewCache;
        View cachedView = cache.get(id);
        if (cachedView == null) {
            View view = this.getView();
            if (view != null) {
                cachedView = view.findViewById(id);
                if (cachedView != null) {
                    cache.put(id, cachedView);
                    return cachedView;
                }
            }
            cachedView = null;
        }

        return cachedView;
    }
}
