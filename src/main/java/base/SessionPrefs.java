package base;

import android.content.SharedPreferences;

import app.util.AppConstants;

import zc.k_2;

/**
 * Typed wrapper over one SharedPreferences file; every key name comes from AppConstants.Companion.
 */
public final class SessionPrefs {
    public static final Companion COMPANION = new Companion(null);
    private static final String TAG = SessionPrefs.class.getSimpleName();

    /**
     * Each setter opens its own editor and calls apply(), so the in-memory value updates at once
     * and the disk write happens in the background. Several setters in a row are separate writes.
     */
    private final SharedPreferences preferences;

    public SessionPrefs(SharedPreferences mPreference){
        k_2.f(mPreference, "mPreference");
        this.preferences = mPreference;
    }

    public final void setLoginVia(String str) {
        k_2.f(str, "loginVia");
        preferences.edit().putString(AppConstants.Companion.getLoginViaKey(), str).apply();
    }

    public final void setName(String str) {
        k_2.f(str, "name");
        preferences.edit().putString(AppConstants.Companion.getNameKey(), str).apply();
    }

    public final void setPhone(String str) {
        k_2.f(str, "phone");
        preferences.edit().putString(AppConstants.Companion.getPhoneKey(), str).apply();
    }

    public final void setUrl(String str) {
        k_2.f(str, "url");
        preferences.edit().putString(AppConstants.Companion.getUrlKey(), str).apply();
    }

    public final void setPlanExpiryDate(String str) {
        k_2.f(str, "planExpiryDate");
        preferences.edit().putString(AppConstants.Companion.getPlanExpiryDateKey(), str).apply();
    }

    public final void setSocialId(String str) {
        k_2.f(str, "socialId");
        preferences.edit().putString(AppConstants.Companion.getSocialIdKey(), str).apply();
    }

    public final void setTransactionCode(String str) {
        k_2.f(str, "transactionCode");
        preferences.edit().putString(AppConstants.Companion.getTransactionCodeKey(), str).apply();
    }

    public final void setActivePlanName(String str) {
        k_2.f(str, "activePlanName");
        preferences.edit().putString(AppConstants.Companion.getActivePlanNameKey(), str).apply();
    }

    public final void setEmail(String str) {
        k_2.f(str, "email");
        preferences.edit().putString(AppConstants.Companion.getEmailKey(), str).apply();
    }

    public final void setLoggedIn(boolean value) {
        preferences.edit().putBoolean(AppConstants.Companion.getLoggedInKey(), value).apply();
    }

    public final void setOnboardingDone(boolean value) {
        preferences.edit().putBoolean(AppConstants.Companion.getOnboardingDoneKey(), value).apply();
    }

    /**
     * There is no argument check here; putString with null removes the key, and getAvatarUrl then
     * returns "".
     */
    public final void setAvatarUrl(String str) {
        preferences.edit().putString(AppConstants.Companion.getAvatarUrlKey(), str).apply();
    }

    public final void setUserType(int value) {
        preferences.edit().putInt(AppConstants.Companion.getUserTypeKey(), value).apply();
    }

    /**
     * Removes every key in the file, including keys this class never writes.
     */
    public final void clear2() {
        preferences.edit().clear().apply();
    }

    public final String getActivePlanName() {
        // If the key holds a non-String value, getString throws ClassCastException. The null check
        // only guards the return contract: every string getter returns "", never null.
        String planName = preferences.getString(AppConstants.Companion.getActivePlanNameKey(), "");
        if (planName == null) {
            planName = "";
        }
        return planName;
    }

    public final int getPlanId() {
        // 0 is returned both for an absent key and for a stored 0.
        return preferences.getInt(AppConstants.Companion.getPlanIdKey(), 0);
    }

    public final String getCountryCode() {
        String string = preferences.getString(AppConstants.Companion.getCountryCodeKey(), "");
        if (string == null) {
            string = "";
        }
        return string;
    }

    public final String getEmail() {
        String string = preferences.getString(AppConstants.Companion.getEmailKey(), "");
        if (string == null) {
            string = "";
        }
        return string;
    }

    public final String getRefreshToken() {
        String string = preferences.getString(AppConstants.Companion.getRefreshTokenKey(), "");
        if (string == null) {
            string = "";
        }
        return string;
    }

    public final boolean isTermsAccepted() {
        // An absent key reads as false, the same as a stored false.
        return preferences.getBoolean(AppConstants.Companion.getTermsAcceptedKey(), false);
    }

    public final String getLanguage() {
        String str = preferences.getString(AppConstants.Companion.getLanguageKey(), "");
        if (str == null) {
            str = "";
        }
        return str;
    }

    public final boolean isNotificationsEnabled() {
        return preferences.getBoolean(AppConstants.Companion.getNotificationsEnabledKey(), false);
    }

    public final boolean isLoggedIn() {
        return preferences.getBoolean(AppConstants.Companion.getLoggedInKey(), false);
    }

    public final String getName() {
        String string = preferences.getString(AppConstants.Companion.getNameKey(), "");
        if (string == null) {
            string = "";
        }
        return string;
    }

    public final String getPhone() {
        String string = preferences.getString(AppConstants.Companion.getPhoneKey(), "");
        if (string == null) {
            string = "";
        }
        return string;
    }

    public final String getUrl() {
        String string = preferences.getString(AppConstants.Companion.getUrlKey(), "");
        if (string == null) {
            string = "";
        }
        return string;
    }

    public final String getPlanExpiryDate() {
        String string = preferences.getString(AppConstants.Companion.getPlanExpiryDateKey(), "");
        if (string == null) {
            string = "";
        }
        return string;
    }

    public final String getSocialId() {
        String string = preferences.getString(AppConstants.Companion.getSocialIdKey(), "");
        if (string == null) {
            string = "";
        }
        return string;
    }

    public final boolean isOnboardingDone() {
        return preferences.getBoolean(AppConstants.Companion.getOnboardingDoneKey(), false);
    }

    public final String getAvatarUrl() {
        String string = preferences.getString(AppConstants.Companion.getAvatarUrlKey(), "");
        return string == null ? "" : string;
    }

    public final int getUserType() {
        return preferences.getInt(AppConstants.Companion.getUserTypeKey(), 0);
    }

    public final void setRememberMe(boolean z) {
        preferences.edit().putBoolean(AppConstants.Companion.getRememberMeKey(), z).apply();
    }

    public final void setPlanId(int value) {
        preferences.edit().putInt(AppConstants.Companion.getPlanIdKey(), value).apply();
    }

    public final void setTutorialSeen(boolean z) {
        preferences.edit().putBoolean(AppConstants.Companion.getTutorialSeenKey(), z).apply();
    }

    public final void setTermsAccepted(boolean z) {
        preferences.edit().putBoolean(AppConstants.Companion.getTermsAcceptedKey(), z).apply();
    }

    /**
     * A null language removes the key; getLanguage then returns "".
     */
    public final void setLanguage(String str) {
        preferences.edit().putString(AppConstants.Companion.getLanguageKey(), str).apply();
    }

    public final void setNotificationsEnabled(boolean z) {
        preferences.edit().putBoolean(AppConstants.Companion.getNotificationsEnabledKey(), z).apply();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The zc.g_2 argument is ignored; this only delegates to the private constructor.
         */
        public Companion(zc.g_2 defaultConstructorMarker) {
            this();
        }
    }
}
