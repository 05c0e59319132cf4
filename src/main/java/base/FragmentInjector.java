/*
 * Static helpers that store a given ApiInterface or SessionPrefs into a BaseFragment's fields, one
 * field per method.
 */
package base;

import app.net.ApiInterface;

public final class FragmentInjector {
    public static void injectApiInterface(BaseFragment injectedFragment, ApiInterface apiInterface) {
        injectedFragment.apiInterface = apiInterface;
    }

    public static void injectPreferenceManager(BaseFragment injectedFragment, SessionPrefs sessionPrefs) {
        injectedFragment.preferenceManager = sessionPrefs;
    }
}
