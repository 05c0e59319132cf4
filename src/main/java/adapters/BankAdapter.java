/*
 * Shows a list of bank items in a RecyclerView, with one text row per bank, and reports a tapped
 * row to the listener given at construction. Rows are inflated with the constructor's context.
 * Each bind sets the bank name and installs a click handler that passes the bound position and
 * item to the listener.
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

import app.model.CreateOrderResponse.BankItem;

public final class BankAdapter extends RecyclerView.Adapter<BankAdapter.BankViewHolder> {

    private Context context;
    private final List<BankItem> banks;
    private BankSelectionListener listener;
    /**
     * Holds the same reference as listener. Only this copy is read when a row is tapped.
     */
    private BankSelectionListener clickListener;

    public interface BankSelectionListener {
        void onBankSelected(int position, BankItem model);
    }

    public BankAdapter(Context ctx, List<BankItem> banksList, BankSelectionListener listener) {
        this.banks = banksList;
        this.listener = listener;
        this.context = ctx;
        this.clickListener = this.listener;
    }

    public static final class BankViewHolder extends RecyclerView.ViewHolder {

        private TextView bankName;

        public final TextView getBankName() {
            return bankName;
        }


        public BankViewHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(R.id.tvBankName);
            this.bankName = (TextView) findViewById;
        }
    }

    /**
     * Forwards a row tap to the stored listener with the position and item captured when the row
     * was bound. A null listener throws a NullPointerException here.
     */
    private static final void onBankClick(BankAdapter bankAdapter, int adapterPosition, BankItem model, View view) {
        BankSelectionListener bankSelectionListener = bankAdapter.clickListener;
        bankSelectionListener.onBankSelected(adapterPosition, model);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(BankViewHolder holder, int position) {
        // The list is read by index on every bind, so banks must still hold at least position + 1
        // items. The item and position read here are captured by the click lambda below.
        BankItem model = banks.get(position);
        holder.getBankName().setText(model.getBankName());
        holder.itemView.setOnClickListener(v -> onBankClick(this, position, model, v));
    }

    @Override
    public BankAdapter.BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_banks, parent, false);
        return new BankAdapter.BankViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return this.banks.size();
    }
}
