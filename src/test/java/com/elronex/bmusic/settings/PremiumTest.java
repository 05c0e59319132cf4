/*
 * Drives a premium purchase from the settings screen through the plans screen to PaymentActivity.
 * submit taps the first bank and fills the dialog it opens: the account number when no OTP is
 * given, otherwise the OTP. It then submits and idles. The order must stay unpaid, and the user
 * non-premium, until the test marks the order paid on the server using PaymentActivity's private
 * planId. After that, a full account-then-OTP pass makes the user premium and shows the success
 * text.
 */
package com.elronex.bmusic.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elronex.bmusic.AppRun;
import com.elronex.bmusic.R;
import com.elronex.bmusic.ui.settingsmodule.PaymentActivity;
import com.elronex.bmusic.ui.settingsmodule.SettingsActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    private final AppRun run = new AppRun();

    /**
     * Clicks the itemView of the holder at adapter position 0, which must already be laid out.
     */
    private static void tapRow(Activity activity, int recycler) {
        ((RecyclerView) activity.findViewById(recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /** Picks the first bank and submits the account form with the given OTP (none: account step). */
    private static Dialog submit(PaymentActivity payment, String otp) throws Exception {
        // Every call taps the bank again, so the account dialog is opened anew and the latest
        // dialog is the one filled.
        tapRow(payment, R.id.recyclerBanks);
        Dialog account = ShadowDialog.getLatestDialog();
        if (otp == null) ((EditText) account.findViewById(R.id.edtAccountNumber)).setText("200012345678");
        else ((EditText) account.findViewById(R.id.edtOTP)).setText(otp);
        account.findViewById(R.id.btnSubmit).performClick();
        AppRun.idle(1500);
        return account;
    }

    @Test
    public void planPurchaseStaysUnpaidUntilTheOrderIsPaid() throws Exception {
        new Session("premium", false);
        SettingsActivity settings = (SettingsActivity) run.start(SettingsActivity.class, Session.intent(SettingsActivity.class));
        settings.findViewById(R.id.rlBMusicPlusTextContainer).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        ((AutoCompleteTextView) about.findViewById(R.id.gender_list)).setText("NU");
        about.findViewById(R.id.btnBuyNow).performClick();

        // next returns the activity the app started, waiting up to the given time; then the plans
        // load.
        Activity plans = run.next(2000);
        AppRun.idle(1500);
        assertTrue(AppRun.texts(plans).contains("Nu. 99"));
        tapRow(plans, R.id.recyclerPlans);
        PaymentActivity payment = (PaymentActivity) run.next(2000);
        AppRun.idle(1500);
        assertTrue(AppRun.texts(payment).contains("Bank of Bhutan"));

        Dialog account = submit(payment, null);
        // Submitting the account number reveals the OTP section in the same dialog.
        assertEquals(View.VISIBLE, account.findViewById(R.id.rlOTP).getVisibility());
        submit(payment, "123456");
        // Submitting the OTP while the server still has the order unpaid must leave the stored
        // premium flag false.
        assertFalse(payment.getPreferenceManager().isPremiumUser());
        // After the failed payment, the bank picked again asks for the account number first.
        tapRow(payment, R.id.recyclerBanks);
        assertEquals(View.GONE, account.findViewById(R.id.rlOTP).getVisibility());

        // planId is private on PaymentActivity; its value is the id the server uses for this order
        // in markOrderPaid.
        Field order = PaymentActivity.class.getDeclaredField("planId");
        order.setAccessible(true);
        AppRun.server().markOrderPaid((Integer) order.get(payment));
        // With the order paid, the same two steps, account number then OTP, now end with the user
        // premium.
        submit(payment, null);
        submit(payment, "123456");
        assertTrue(payment.getPreferenceManager().isPremiumUser());
        assertTrue(AppRun.texts(payment).contains(payment.getString(R.string.payment_successful)));
    }
}
