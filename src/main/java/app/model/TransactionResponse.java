/*
 * Gson-mapped transaction reply with a code and a message; only the code has a getter, and it
 * returns "" if the key is missing.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class TransactionResponse {
    @Expose
    @SerializedName("transactionCode")
    private String transactionCode = "";
    @Expose
    @SerializedName("message")
    private final String message = "";

    public final String getTransactionCode() {
        return this.transactionCode;
    }


}
