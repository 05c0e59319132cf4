/*
 * Fetches the plan list while the progress dialog shows, hides the dialog on every outcome, and
 * installs a PlanAdapter only for a successful non-null body. The adapter calls back
 * onPlanSelected, which starts payment with ids read from the preference manager.
 */
package com.elronex.bmusic.ui.settingsmodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.PlanAdapter;

import app.model.PlanItem;
import app.util.Utils;

import com.elronex.bmusic.R;
import com.elronex.bmusic.basemodule.BaseActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the plans from getPackages priced in the "CURRENCY" extra (from SettingsActivity). A pick
 * opens PaymentActivity with the user id, email and the plan's id.
 */
public final class ChoosePlansActivity extends BaseActivity implements PlanAdapter.PlanSelectionListener {

    private RecyclerView planRecyclerView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_plans);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        planRecyclerView = findViewById(R.id.recyclerPlans);
        planRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // String.valueOf turns a missing extra into the four letters "null", so loadPlans always
        // gets a string, and the adapter receives that text as the currency.
        loadPlans(String.valueOf(getIntent().getStringExtra("CURRENCY")));
    }

    private void loadPlans(final String currency) {
        getCustomProgress().show(this, "Loading", false);
        getApiInterface().getPackages().enqueue(new Callback<List<PlanItem>>() {
            @Override
            public void onResponse(Call<List<PlanItem>> call, Response<List<PlanItem>> response) {
                getCustomProgress().hide();
                if (response.isSuccessful() && response.body() != null) {
                    // The activity serves as both the context and the selection listener; until
                    // this runs, the list has no adapter and shows nothing.
                    planRecyclerView.setAdapter(new PlanAdapter(ChoosePlansActivity.this, currency, response.body(), ChoosePlansActivity.this));
                } else {
                    // Also reached when the call succeeds with a null body, so the toast can show
                    // a code such as 200.
                    Utils.Companion.showShortToast(ChoosePlansActivity.this, "Something went wrong with this response code: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<List<PlanItem>> call, Throwable t) {
                getCustomProgress().hide();
                // A failure without a message shows the text "null".
                Utils.Companion.showShortToast(ChoosePlansActivity.this, String.valueOf(t.getMessage()));
            }
        });
    }

    @Override
    public void onPlanSelected(int position, PlanItem model) {
        Intent intent = new Intent(this, PaymentActivity.class);
        // The extras go under literal keys, so PaymentActivity must read these same strings.
        intent.putExtra("USER_ID", getPreferenceManager().getUserId());
        intent.putExtra("EMAIL_ID", getPreferenceManager().getEmail());
        intent.putExtra("PLAN_ID", model.getId());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        // Home also finishes the screen here, yet the superclass result is still returned.
        return super.onOptionsItemSelected(item);
    }
}
