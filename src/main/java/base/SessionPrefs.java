/*
 * Keeps session and profile values in one SharedPreferences instance, under keys returned by
 * AppConstants.Companion. Each setter opens an editor, writes one key and calls apply(). apply()
 * updates the in-memory values at once and writes to disk in the background, so a getter called
 * right after a setter sees the new value. String getters fall back to "" and turn a null into "",
 * so they never return null. Boolean getters default to false and int getters to 0. Several
 * accessors are aliases that read and write another accessor's key.
 */
package base;

import android.content.SharedPreferences;

import app.util.AppConstants;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SessionPrefs {
    /**
     * Created with a null marker through the public Companion constructor.
     */
    public static final Companion COMPANION = new Companion(null);
    private static final String TAG = SessionPrefs.class.getSimpleName();

    private final SharedPreferences preferences;

    public SessionPrefs(SharedPreferences mPreference){
        // Throws if the preferences are null, so every later call can use the field without a
        // check.
        Intrinsics.checkNotNullParameter(mPreference, "mPreference");
        this.preferences = mPreference;
    }

    public final void setLoginVia(String str) {
        // These checked string setters throw on null before any write happens, so a stored value
        // is never removed through them.
        Intrinsics.checkNotNullParameter(str, "loginVia");
        preferences.edit().putString(AppConstants.Companion.getLoginViaKey(), str).apply();
    }

    public final void setName(String str) {
        Intrinsics.checkNotNullParameter(str, "name");
        preferences.edit().putString(AppConstants.Companion.getNameKey(), str).apply();
    }

    public final void setPhone(String str) {
        Intrinsics.checkNotNullParameter(str, "phone");
        preferences.edit().putString(AppConstants.Companion.getPhoneKey(), str).apply();
    }

    public final void setUrl(String str) {
        Intrinsics.checkNotNullParameter(str, "url");
        preferences.edit().putString(AppConstants.Companion.getUrlKey(), str).apply();
    }

    public final void setPlanExpiryDate(String str) {
        Intrinsics.checkNotNullParameter(str, "planExpiryDate");
        preferences.edit().putString(AppConstants.Companion.getPlanExpiryDateKey(), str).apply();
    }

    public final void setSocialId(String str) {
        Intrinsics.checkNotNullParameter(str, "socialId");
        preferences.edit().putString(AppConstants.Companion.getSocialIdKey(), str).apply();
    }

    public final void setTransactionCode(String str) {
        Intrinsics.checkNotNullParameter(str, "transactionCode");
        preferences.edit().putString(AppConstants.Companion.getTransactionCodeKey(), str).apply();
    }

    public final void setActivePlanName(String str) {
        Intrinsics.checkNotNullParameter(str, "activePlanName");
        preferences.edit().putString(AppConstants.Companion.getActivePlanNameKey(), str).apply();
    }

    public final void setEmail(String str) {
        Intrinsics.checkNotNullParameter(str, "email");
        preferences.edit().putString(AppConstants.Companion.getEmailKey(), str).apply();
    }

    public final void setLoggedIn(boolean value) {
        preferences.edit().putBoolean(AppConstants.Companion.getLoggedInKey(), value).apply();
    }

    public final void setOnboardingDone(boolean value) {
        preferences.edit().putBoolean(AppConstants.Companion.getOnboardingDoneKey(), value).apply();
    }

    public final void setAvatarUrl(String str) {
        // No null check here: SharedPreferences treats putString(key, null) as removing the key,
        // so getAvatarUrl then returns "".
        preferences.edit().putString(AppConstants.Companion.getAvatarUrlKey(), str).apply();
    }

    public final void setUserType(int value) {
        preferences.edit().putInt(AppConstants.Companion.getUserTypeKey(), value).apply();
    }

    public final void clear() {
        // Removes every key in this preferences file, not only the login values. After this, the
        // tutorial flag, song data and language all read as their defaults too.
        preferences.edit().clear().apply();
    }

    public final String getActivePlanName() {
        String planName = preferences.getString(AppConstants.Companion.getActivePlanNameKey(), "");
        // The default is already "", and this check still turns any null result into "" so callers
        // never receive null.
        if (planName == null) {
            planName = "";
        }
        return planName;
    }

    public final int getPlanId() {
        // Returns 0 when no plan id has been stored.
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

    public final void setLanguage(String str) {
        // setLanguage(null) removes the key, and getLanguage then returns "".
        preferences.edit().putString(AppConstants.Companion.getLanguageKey(), str).apply();
    }

    public final void setNotificationsEnabled(boolean z) {
        preferences.edit().putBoolean(AppConstants.Companion.getNotificationsEnabledKey(), z).apply();
    }

    // Login keeps the user id under the user type key, the premium flag under the logged-in key,
    // guest mode under the terms key and the device id under the plan id key; these read and
    // write the same keys.
    public final int getUserId() {
        return getUserType();
    }

    public final void setUserId(int value) {
        setUserType(value);
    }

    public final boolean isGuestUser() {
        return isTermsAccepted();
    }

    public final void setGuestUser(boolean z) {
        setTermsAccepted(z);
    }

    public final boolean isPremiumUser() {
        return isLoggedIn();
    }

    public final boolean isPremium() {
        // isPremium and isPremiumUser both read the logged-in key, so setPremiumUser(true) also
        // makes isLoggedIn() return true.
        return isLoggedIn();
    }

    public final void setPremiumUser(boolean z) {
        setLoggedIn(z);
    }

    public final String getPlanName() {
        return getActivePlanName();
    }

    public final int getDeviceId() {
        // Shares the plan id key: setDeviceId(5) followed by getPlanId() returns 5.
        return getPlanId();
    }

    public final void setDeviceId(int value) {
        setPlanId(value);
    }

    public final void clearSession() {
        // Same effect as clear(): the whole preferences file is emptied.
        clear();
    }

    // Email login marks the tutorial seen; from then on each start opens the main screen.
    public final boolean isTutorialSeen() {
        return preferences.getBoolean(AppConstants.Companion.getTutorialSeenKey(), false);
    }

    public final boolean isAutoLogin() {
        return isTutorialSeen();
    }

    public final void setAutoLogin(boolean z) {
        // Writes the tutorial-seen key, so setAutoLogin(false) also marks the tutorial as not
        // seen.
        setTutorialSeen(z);
    }

    public final String getLoginVia() {
        String string = preferences.getString(AppConstants.Companion.getLoginViaKey(), "");
        return string == null ? "" : string;
    }

    // Only the social sign-ins set loginVia.
    public final boolean isSocialLogin() {
        // Any non-empty stored value counts as a social login. After clear() or setLoginVia(""),
        // this returns false.
        return !getLoginVia().isEmpty();
    }

    public final String getLastSongTitle() {
        String string = preferences.getString(AppConstants.Companion.getLastSongTitleKey(), "");
        return string == null ? "" : string;
    }

    public final void saveSongTitle(String str) {
        // A null title removes the key, and getLastSongTitle then returns "".
        preferences.edit().putString(AppConstants.Companion.getLastSongTitleKey(), str).apply();
    }

    public final String getLastSongImage() {
        String string = preferences.getString(AppConstants.Companion.getLastSongImageKey(), "");
        return string == null ? "" : string;
    }

    public final void saveSongImage(String str) {
        preferences.edit().putString(AppConstants.Companion.getLastSongImageKey(), str).apply();
    }

    public final void setSongSaved(boolean z) {
        preferences.edit().putBoolean(AppConstants.Companion.getSongSavedKey(), z).apply();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; this only delegates to the private constructor.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
