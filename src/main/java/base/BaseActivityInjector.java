/*
 * Static helpers that store a given ApiInterface or SessionPrefs into a BaseActivity's fields, one
 * field per method.
 */
package base;

import app.net.ApiInterface;

import com.elronex.bmusic.basemodule.BaseActivity;

public final class BaseActivityInjector {
    public static void injectApiInterface(BaseActivity injectedActivity, ApiInterface apiInterface) {
        injectedActivity.apiInterface = apiInterface;
    }

    public static void injectPreferenceManager(BaseActivity injectedActivity, SessionPrefs sessionPrefs) {
        injectedActivity.preferenceManager = sessionPrefs;
    }
}
