/*
 * Gson-mapped reply to an order request, holding an order id, a list of bank entries, a message
 * and a response code whose JSON type is left open as Object. Both this class and the nested
 * BankItem define value equality over all their fields with Kotlin's null-safe
 * Intrinsics.areEqual, a hash built by repeated multiplication by 31, and a toString that lists
 * every field. No field carries @Expose, so a Gson instance configured to require that annotation
 * would skip all of them.
 */
package app.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class CreateOrderResponse {

    /**
     * Being static, it needs no enclosing CreateOrderResponse instance. Two items are equal when
     * bankId and bankName both match, and two null values count as a match.
     */
    public static final class BankItem {
        @SerializedName("bankId")
        private String bankId;
        @SerializedName("bankName")
        private String bankName;

        public final String getBankId() {
            return this.bankId;
        }

        public final String getBankName() {
            return this.bankName;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof BankItem)) {
                return false;
            } else {
                BankItem that = (BankItem) other;
                if (!Intrinsics.areEqual(this.bankId, that.bankId)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.bankName, that.bankName)) {
                    return false;
                } else {
                    return true;
                }
            }
        }

        @Override
        public int hashCode() {
            // Example: bankId "a" (hash 97) and bankName "" (hash 0) give 97 * 31 + 0 = 3007.
            return (this.bankId.hashCode() * 31 + this.bankName.hashCode());
        }

        @Override
        public String toString() {
            // The printed label is BanksList, not the class name BankItem.
            return "BanksList(bankId=" + this.bankId + ", bankName=" + this.bankName + ")";
        }
    }

    @SerializedName("orderId")
    private int orderId;
    @SerializedName("listOfBanks")
    private List<BankItem> listOfBanks;
    @SerializedName("responseMessage")
    private String responseMessage;
    @SerializedName("responseCode")
    private Object responseCode;

    public final List<BankItem> getListOfBanks() {
        return this.listOfBanks;
    }

    public final int getOrderId() {
        return this.orderId;
    }

    public final Object getResponseCode() {
        return this.responseCode;
    }

    public final String getResponseMessage() {
        return this.responseMessage;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CreateOrderResponse)) {
            return false;
        } else {
            CreateOrderResponse that = (CreateOrderResponse) other;
            if (this.orderId != that.orderId) {
                return false;
            } else if (!Intrinsics.areEqual(this.listOfBanks, that.listOfBanks)) {
                return false;
            } else if (!Intrinsics.areEqual(this.responseMessage, that.responseMessage)) {
                return false;
            } else if (!Intrinsics.areEqual(this.responseCode, that.responseCode)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        // Example: orderId 2, an empty bank list (a List's hash is 1 when empty), message "" and a
        // code whose hash is 0 give 2 * 31 + 1 = 63, then 63 * 31 = 1953, then 1953 * 31 = 60543.
        return ((this.orderId * 31 + this.listOfBanks.hashCode()) * 31 + this.responseMessage.hashCode()) * 31 + this.responseCode.hashCode();
    }

    @Override
    public String toString() {
        return "CreateOrderResponse(orderId=" + this.orderId + ", listOfBanks=" + this.listOfBanks + ", responseMessage=" + this.responseMessage + ", responseCode=" + this.responseCode + ")";
    }

}
