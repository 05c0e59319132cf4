/*
 * Read-only holder that Gson fills from the reply's responseCode and responseMessage keys; there
 * are no setters, and a missing key leaves its field null.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of updateTransactionStatus. A responseCode of "00" means the order is paid.
 */
public final class PaymentStatusResponse {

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
