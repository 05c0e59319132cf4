/*
 * Lists plans as rows of name and price, with the price text chosen by the currency code passed to
 * the constructor. Each bind formats the price for that code and installs a click handler that
 * sends the bound position and plan to the listener.
 */
package adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elronex.bmusic.R;

import java.util.List;

import app.model.PlanItem;

public final class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanViewHolder> {

    private Context context;
    private final List<PlanItem> plans;
    private PlanSelectionListener listener;
    private PlanSelectionListener clickListener;
    /**
     * Fixed for the adapter's life. Only "INR" and "NU" produce a price, and a null value throws
     * on the first bind.
     */
    private final String currency;

    public interface PlanSelectionListener {
        void onPlanSelected(int position, PlanItem model);
    }

    public PlanAdapter(Context ctx, String currency, List<PlanItem> plansList, PlanSelectionListener listener) {
        this.currency = currency;
        this.plans = plansList;
        this.listener = listener;
        this.context = ctx;
        this.clickListener = this.listener;
    }

    public static final class PlanViewHolder extends RecyclerView.ViewHolder {

        private TextView planName, price;

        public final TextView getPlanName() {
            return planName;
        }

        public final TextView getPrice() {
            return price;
        }

        public PlanViewHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(R.id.tvPlanName);
            this.planName = (TextView) findViewById;

            View findViewById2 = itemView.findViewById(R.id.tvPrice);
            this.price = (TextView) findViewById2;
        }
    }

    /**
     * Reads clickListener, which the constructor sets to the same listener, and passes the
     * position and plan captured at bind time.
     */
    private static final void onPlanClick(PlanAdapter planAdapter, int adapterPosition, PlanItem model, View view) {
        PlanSelectionListener planSelectionListener = planAdapter.clickListener;
        planSelectionListener.onPlanSelected(adapterPosition, model);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(PlanViewHolder holder, int position) {
        PlanItem model = plans.get(position);
        holder.getPlanName().setText(model.getTitle());
        // Stays empty for any other currency code, so the price view is cleared rather than left
        // holding a recycled row's text.
        String content = "";
        // Matching is exact and case-sensitive. Example: currency "INR" with price 199 gives "199
        // Rs", currency "NU" with price 150 gives "Nu. 150", and "inr" gives an empty price.
        if (currency.equals("INR")) {
            content = model.getPriceInINR() + " Rs";
        } else if (currency.equals("NU")) {
            content = "Nu. " + model.getPriceInNU();
        }
        holder.getPrice().setText(content);

        holder.itemView.setOnClickListener(v -> onPlanClick(this, position, model, v));
    }

    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_plans, parent, false);
        return new PlanViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return this.plans.size();
    }
}
