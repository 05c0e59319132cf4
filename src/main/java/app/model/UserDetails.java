/*
 * Gson-mapped user details that add a date of birth, a profile picture URL and a nested gender
 * record to the account fields. Getters exist only for the id, the active plan name, the plan
 * expiry and the premium flag. The nested gender, status and type classes each wrap a single
 * string taken from a nested JSON object.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class UserDetails {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("fullName")
    private final String fullName = "";
    @Expose
    @SerializedName("email")
    private final String email = "";
    @Expose
    @SerializedName("mobileNumber")
    private final String mobileNumber = "";
    @Expose
    @SerializedName("dateOfBirth")
    private final String dateOfBirth = "";
    @Expose
    @SerializedName("gender")
    private final GenderInfo gender = new GenderInfo();
    @Expose
    @SerializedName("profilePictureUrl")
    private final String profilePictureUrl = "";
    @Expose
    @SerializedName("planExpireDate")
    private String planExpireDate = "";
    /**
     * Typed as Object, so Gson stores whichever JSON value arrives without converting it to a
     * string.
     */
    @Expose
    @SerializedName("lastLogin")
    private final Object lastLogin = "";
    @Expose
    @SerializedName("activePlanName")
    private String activePlanName = "";
    /**
     * Mapped from the isPremiumUser key; stays false when the key is missing.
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

    /**
     * Inner class wrapping only the gender name, with no id and no getter, unlike the GenderInfo
     * in UserProfile.
     */
    public final class GenderInfo {

        @Expose
        @SerializedName("gender")
        private final String gender = "";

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

    public final String getActivePlanName() {
        return this.activePlanName;
    }

    public final int getId() {
        return this.id;
    }

    public final String getPlanExpireDate() {
        return this.planExpireDate;
    }

    public final boolean isPremiumUser() {
        return this.premiumUser;
    }
    
}
