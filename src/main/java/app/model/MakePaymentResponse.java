/*
 * Gson-mapped result of a payment call, holding a response code and message, the premium status,
 * the plan expiry and the active plan name. Each field has a getter, and equals, hashCode and
 * toString cover all five fields, so two responses with the same values compare equal.
 */
package app.model;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class MakePaymentResponse {

    @SerializedName("responseCode")
    private String responseCode;
    @SerializedName("responseMessage")
    private String responseMessage;
    /**
     * The JSON key isPremiumUser maps to the field premiumUser, which the isPremiumUser() getter
     * returns.
     */
    @SerializedName("isPremiumUser")
    private boolean premiumUser;
    @SerializedName("planExpireDate")
    private String planExpireDate;
    @SerializedName("activePlanName")
    private String activePlanName;

    public final String getActivePlanName() {
        return this.activePlanName;
    }

    public final String getPlanExpireDate() {
        return this.planExpireDate;
    }

    public final String getResponseCode() {
        return this.responseCode;
    }

    public final String getResponseMessage() {
        return this.responseMessage;
    }

    public final boolean isPremiumUser() {
        return this.premiumUser;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof MakePaymentResponse)) {
            return false;
        } else {
            MakePaymentResponse that = (MakePaymentResponse) other;
            if (!Intrinsics.areEqual(this.responseCode, that.responseCode)) {
                return false;
            } else if (!Intrinsics.areEqual(this.responseMessage, that.responseMessage)) {
                return false;
            } else if (this.premiumUser != that.premiumUser) {
                return false;
            } else if (!Intrinsics.areEqual(this.planExpireDate, that.planExpireDate)) {
                return false;
            } else if (!Intrinsics.areEqual(this.activePlanName, that.activePlanName)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        // The boolean enters the hash as 1 or 0. Example: all four strings "" with premium true
        // give 0, then 0 * 31 + 1 = 1, then 31, then 961.
        int premiumInt = this.premiumUser ? 1 : 0;
        return ((((this.responseCode.hashCode() * 31 + this.responseMessage.hashCode()) * 31 + premiumInt) * 31 + this.planExpireDate.hashCode()) * 31 + this.activePlanName.hashCode());
    }

    @Override
    public String toString() {
        // The printed label is MakePaymentAPIResponse, and the premium flag appears as
        // isPremiumUser.
        return "MakePaymentAPIResponse(responseCode=" + this.responseCode + ", responseMessage=" + this.responseMessage + ", isPremiumUser=" + this.premiumUser + ", planExpireDate=" + this.planExpireDate + ", activePlanName=" + this.activePlanName + ")";
    }

}
