/*
 * Gson-mapped shape of an app configuration payload: a device id, two untyped lists, a country
 * record that nests a continent record, and app version details. Gson fills the fields by
 * reflection from the JSON keys named in @SerializedName, so the Java field names can change but
 * those key strings cannot. A key missing from the JSON leaves the top-level field at its
 * initializer: 0, an empty list or a freshly built nested object. Only the device id and the
 * version record have getters.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class AppConfig {

    @Expose
    @SerializedName("deviceId")
    private int deviceId;
    @Expose
    @SerializedName("signInMethods")
    private final List<Object> signInMethods = CollectionsKt.emptyList();
    @Expose
    @SerializedName("tabs")
    private final List<Object> tabs = CollectionsKt.emptyList();
    @Expose
    @SerializedName("country")
    private final CountryInfo country = new CountryInfo();
    @Expose
    @SerializedName("appVersionInfo")
    private final AppVersionInfo appVersionInfo = new AppVersionInfo();

    public final class ContinentInfo {
        @Expose
        @SerializedName("continent")
        private final String continent = "";
    }

    public final class CountryInfo {
        @Expose
        @SerializedName("country")
        private final String country = "";
        @Expose
        @SerializedName("countryCode2Char")
        private final String countryCode2Char = "";
        @Expose
        @SerializedName("countryCode3Char")
        private final String countryCode3Char = "";
        @Expose
        @SerializedName("dialingCode")
        private final String dialingCode = "";
        @Expose
        @SerializedName("mobileNumberLength")
        private final String mobileNumberLength = "";
        @Expose
        @SerializedName("continent")
        private final ContinentInfo continent = new ContinentInfo();

    }

    public final class AppVersionInfo {
        @Expose
        @SerializedName("appVersion")
        private String appVersion = "";
        @Expose
        @SerializedName("updateApp")
        private final String updateApp = "";

        public final String getAppVersion() {
            return this.appVersion;
        }

        /**
         * Alias of getAppVersion; both return the same appVersion field.
         */
        public final String getVersion() {
            return this.appVersion;
        }
    }

    public final AppVersionInfo getAppVersionInfo() {
        return this.appVersionInfo;
    }

    public final int getDeviceId() {
        return this.deviceId;
    }
}
