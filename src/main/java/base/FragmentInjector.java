package base;

import app.net.ApiInterface;

/**
 * Each method sets one field on the fragment and does nothing else.
 */
public final class FragmentInjector {
    public static void injectPresenter(BaseFragment injectedActivity, ApiInterface apiInterface) {
        injectedActivity.apiInterface = apiInterface;
    }

    public static void injectNavigator(BaseFragment injectedActivity, SessionPrefs sessionPrefs) {
        injectedActivity.preferenceManager = sessionPrefs;
    }
}
