/*
 * Entry screen that hosts LogInFragment or SignUpFragment in one container and swaps the header
 * and link rows to match. When the stored auto-login flag is set it starts MainActivity and
 * finishes. On a fresh start with no saved state it places the login fragment; after recreation
 * the fragment manager restores the one that was showing. Fragment swaps replace the container's
 * content without adding back stack entries.
 */
package com.elronex.bmusic.ui.loginmodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elronex.bmusic.R;
import com.elronex.bmusic.basemodule.BaseActivity;
import com.elronex.bmusic.ui.MainActivity;

import app.ids.ViewIds;

import java.util.LinkedHashMap;
import java.util.Map;

import login.LogInFragment;
import login.SignUpFragment;

public final class LoginActivity extends BaseActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_login);

        // The auto-login flag stays set until logout or account deletion clears the session, so
        // every start sends a signed-in user to MainActivity. onCreate still carries on after finish().
        if (this.getPreferenceManager().isAutoLogin()) {
            Intent intent = new Intent(this, MainActivity.class);

            this.startActivity(intent);
            this.finish();
        }

        // Skipping the replace after recreation keeps the fragment the fragment manager restored
        // rather than resetting to a new login fragment.
        if (savedInstanceState == null) {

            this.replaceFragment(R.id.fragmentContainer, new LogInFragment(), "FRAGMENT_LOGIN", 0);
        }
        this.setupClickListeners();

    }

    /**
     * The two links mirror each other: each hides its own link and header row, shows the other
     * pair, then puts the matching fragment in the container.
     */
    private final void setupClickListeners() {

        // findCachedView returns null if the layout lacks this id, and setOnClickListener below
        // would then throw.
        LinearLayout signUpLink = (LinearLayout) this.findCachedView(ViewIds.llGoToSignUp);
        signUpLink.setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                ((LinearLayout)LoginActivity.this.findCachedView(ViewIds.llLoginHeader)).setVisibility(View.GONE);
                ((LinearLayout)LoginActivity.this.findCachedView(ViewIds.llGoToLogin)).setVisibility(View.VISIBLE);
                ((LinearLayout)LoginActivity.this.findCachedView(ViewIds.llSignUpHeader)).setVisibility(View.VISIBLE);
                ((LinearLayout)LoginActivity.this.findCachedView(ViewIds.llGoToSignUp)).setVisibility(View.GONE);
                LoginActivity.this.replaceFragment(R.id.fragmentContainer, new SignUpFragment(), "FRAGMENT_SIGNUP", 0);
            }

        });

        LinearLayout loginLink = (LinearLayout) this.findCachedView(ViewIds.llGoToLogin);
        loginLink.setOnClickListener(new View.OnClickListener() {

            public final void onClick(final View it) {
                ((LinearLayout)LoginActivity.this.findCachedView(ViewIds.llGoToLogin)).setVisibility(View.GONE);
                ((LinearLayout)LoginActivity.this.findCachedView(ViewIds.llLoginHeader)).setVisibility(View.VISIBLE);
                ((LinearLayout)LoginActivity.this.findCachedView(ViewIds.llSignUpHeader)).setVisibility(View.GONE);
                ((LinearLayout)LoginActivity.this.findCachedView(ViewIds.llGoToSignUp)).setVisibility(View.VISIBLE);

                LoginActivity.this.replaceFragment(R.id.fragmentContainer, new LogInFragment(), "FRAGMENT_HOME", 0);


            }

        });

    }

    /**
     * Only the container and fragment reach the transaction, with no tag and no back stack entry;
     * commit schedules the swap to run asynchronously.
     */
    private final void replaceFragment(int containerId, Fragment fragment, String tag, int flags) {

        FragmentManager fragmentManager = this.getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(containerId, fragment);

        transaction.commit();
    }

    public void onBackPressed() {
        super.onBackPressed();
        if (this.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            this.getSupportFragmentManager().popBackStack();
        }

    }

    public LoginActivity() {
    }

    // Looks up a view by id and caches it for later calls.
    public View findCachedView(int id) {
        // Each id is resolved with findViewById once and then served from the map; ids missing
        // from the layout return null each time without being stored.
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
}
