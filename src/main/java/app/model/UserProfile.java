/*
 * Gson-mapped user profile holding an id, name, email, mobile number, birth date, picture URL,
 * plan expiry, active plan, premium flag, nested status, type and gender records, and two untyped
 * lists. Several getters are aliases for one field, so any of these names returns the same value:
 * three names for the picture URL, two for the full name and three for the mobile number. The
 * gender record is the only nested record with getters, which return its id and its name.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class UserProfile {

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
    @SerializedName("dateOfBirth")
    private String dateOfBirth = "";
    @Expose
    @SerializedName("profilePictureUrl")
    private String profilePictureUrl = "";
    @Expose
    @SerializedName("planExpireDate")
    private String planExpireDate = "";
    @Expose
    @SerializedName("activePlanName")
    private String activePlanName = "";
    /**
     * Read from the JSON key isPremiumUser; defaults to false.
     */
    @Expose
    @SerializedName("isPremiumUser")
    private boolean premiumUser;

    @Expose
    @SerializedName("userStatus")
    private final UserStatusInfo userStatus = new UserStatusInfo();
    @Expose
    @SerializedName("userType")
    private final UserTypeInfo userType = new UserTypeInfo();
    @Expose
    @SerializedName("gender")
    private final GenderInfo gender = new GenderInfo();
    @Expose
    @SerializedName("roles")
    private final List<Object> roles = CollectionsKt.emptyList();
    @Expose
    @SerializedName("signInMethods")
    private final List<Object> signInMethods = CollectionsKt.emptyList();

    /**
     * Inner gender record with an id and a name; getGender and getName both return the same gender
     * string, which is "" when the key is absent.
     */
    public final class GenderInfo {

        @Expose
        @SerializedName("id")
        private int id;
        @Expose
        @SerializedName("gender")
        private String gender = "";

        public final String getGender() {
            return this.gender;
        }

        public final String getName() {
            return this.gender;
        }

        public final int getId() {
            return this.id;
        }

    }

    public final class UserStatusInfo {

        @Expose
        @SerializedName("userStatus")
        private final String userStatus = "";

    }

    public final class UserTypeInfo {
        @Expose
        @SerializedName("userType")
        private final String userType = "";
    }

    public final String getActivePlanName() {
        return this.activePlanName;
    }

    public final String getDateOfBirth() {
        return this.dateOfBirth;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getFullName() {
        return this.fullName;
    }

    public final GenderInfo getGender() {
        return this.gender;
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

    public final String getProfilePictureUrl() {
        return this.profilePictureUrl;
    }

    /**
     * Returns the same value as getProfilePictureUrl and getImageUrl.
     */
    public final String getImage() {
        return this.profilePictureUrl;
    }

    public final String getImageUrl() {
        return this.profilePictureUrl;
    }

    /**
     * Alias of getFullName.
     */
    public final String getName() {
        return this.fullName;
    }

    /**
     * Returns the same value as getMobileNumber and getMobile.
     */
    public final String getPhone() {
        return this.mobileNumber;
    }

    public final String getMobile() {
        return this.mobileNumber;
    }

    public final boolean isPremiumUser() {
        return this.premiumUser;
    }
    
}
