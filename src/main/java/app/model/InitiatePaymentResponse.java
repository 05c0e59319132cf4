/*
 * Gson fills the two fields from the JSON keys named in the annotations; a key absent from the
 * body leaves its getter returning null.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of initiatePayment. A responseCode of "00" means the bank has sent its OTP.
 */
public final class InitiatePaymentResponse {

    @SerializedName("responseCode")
    private String responseCode;
    @SerializedName("responseMessage")
    private String responseMessage;

    public final String getResponseCode() {
        return this.responseCode;
    }

    public final String getResponseMessage() {
        return this.responseMessage;
    }
}
