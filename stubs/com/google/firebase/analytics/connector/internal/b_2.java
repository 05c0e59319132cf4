// Stand-in for the connector's internal checks in play-services-measurement-api, which is served but
// holds them under other names than the b_2 the first commit calls, with other arguments, and all of
// them answer true or false (none is like b). Written from AnalyticsConnectorImpl's calls: which
// origins, event names, parameters and user properties pass.
package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;

public final class b_2 {
    private static final String[] RESERVED_PREFIXES = {"firebase_", "google_", "ga_"};

    private b_2() {
    }

    /** A Firebase origin: a non-empty name other than "app", which is the app's own origin. */
    public static boolean f(String origin) {
        return origin != null && !origin.isEmpty() && !"app".equals(origin);
    }

    /** The event name and every parameter name are valid names of up to 40 characters. */
    public static boolean d(String name, Bundle params) {
        if (!validName(name, 40)) {
            return false;
        }
        for (String key : params.keySet()) {
            if (!validName(key, 40)) {
                return false;
            }
        }
        return true;
    }

    /** No event or parameter name may use a prefix reserved to Analytics. */
    public static boolean c(String origin, String name, Bundle params) {
        if (reserved(name)) {
            return false;
        }
        for (String key : params.keySet()) {
            if (reserved(key)) {
                return false;
            }
        }
        return true;
    }

    /** Tags the event with the origin that logged it. */
    public static void b(String origin, String name, Bundle params) {
        params.putString("_o", origin);
    }

    /** A valid, unreserved user property name of up to 24 characters. */
    public static boolean g(String origin, String name) {
        return validName(name, 24) && !reserved(name);
    }

    private static boolean validName(String name, int maxLength) {
        if (name == null || name.isEmpty() || name.length() > maxLength) {
            return false;
        }
        char first = name.charAt(0);
        if (!Character.isLetter(first) && first != '_') {
            return false;
        }
        for (int i = 1; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_') {
                return false;
            }
        }
        return true;
    }

    private static boolean reserved(String name) {
        for (String prefix : RESERVED_PREFIXES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
