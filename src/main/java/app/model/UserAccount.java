/*
 * Gson-mapped user account holding an id, name, email, mobile number, plan expiry, last login,
 * active plan, premium flag, nested status and type records, and two untyped lists. Getters expose
 * the identity, contact and plan fields and the premium flag; lastLogin, the nested records and
 * the lists have no getters. A key missing from the JSON leaves its field at the initializer: "",
 * 0, false, a new nested object or an empty list.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class UserAccount {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("fullName")
    private String fullName = "";
    @Expose
    @SerializedName("email")
    private String email = "";
    @Expose
    @SerializedName("mobileNumber")
    private String mobileNumber = "";
    @Expose
    @SerializedName("planExpireDate")
    private String planExpireDate = "";
    /**
     * Declared as Object, so Gson stores whatever JSON value arrives (string, number, object or
     * null) without requiring one type; "" is only the starting value.
     */
    @Expose
    @SerializedName("lastLogin")
    private final Object lastLogin = "";
    @Expose
    @SerializedName("activePlanName")
    private String activePlanName = "";
    /**
     * The JSON key isPremiumUser maps to premiumUser, which isPremiumUser() returns.
     */
    @Expose
    @SerializedName("isPremiumUser")
    private boolean premiumUser;

    @Expose
    @SerializedName("userStatus")
    private final StatusInfo userStatus = new StatusInfo();
    @Expose
    @SerializedName("userType")
    private final TypeInfo userType = new TypeInfo();
    @Expose
    @SerializedName("signInMethods")
    private final List<Object> signInMethods = CollectionsKt.emptyList();
    @Expose
    @SerializedName("roles")
    private final List<Object> roles = CollectionsKt.emptyList();
     public final String getActivePlanName() {
        return this.activePlanName;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getFullName() {
        return this.fullName;
    }

    public final int getId() {
        return this.id;
    }

    public final String getMobileNumber() {
        return this.mobileNumber;
    }

    public final String getPlanExpireDate() {
        return this.planExpireDate;
    }

    public final boolean isPremiumUser() {
        return this.premiumUser;
    }

    public final class StatusInfo {

        @Expose
        @SerializedName("userStatus")
        private final String userStatus = "";

    }

    public final class TypeInfo {
        @Expose
        @SerializedName("userType")
        private final String userType = "";
    }
    
}
