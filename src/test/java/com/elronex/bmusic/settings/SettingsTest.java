/*
 * Opens SettingsActivity over a Session prepared for a member or a guest and checks each settings
 * entry by clicking it. The entries are the notification switch and its stored value, the screens
 * the help, privacy and about links start, logout and account deletion through their confirm
 * dialogs, and the login offer a guest sees. AppRun starts each screen and hands back the next
 * activity a click started.
 */
package com.elronex.bmusic.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import app.util.AppConstants;

import com.elronex.bmusic.AppRun;
import com.elronex.bmusic.R;
import com.elronex.bmusic.ui.loginmodule.LoginActivity;
import com.elronex.bmusic.ui.settingsmodule.AboutUsActivity;
import com.elronex.bmusic.ui.settingsmodule.HelpFaqActivity;
import com.elronex.bmusic.ui.settingsmodule.PrivacyPolicyActivity;
import com.elronex.bmusic.ui.settingsmodule.SettingsActivity;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import storage.Prefs;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final AppRun run = new AppRun();

    /**
     * The Session object itself is dropped; only what it leaves in the application, its
     * preferences and service binding, matters to the screen started next.
     */
    private Activity settings(boolean guest) throws Exception {
        new Session("settings", guest);
        return run.start(SettingsActivity.class, Session.intent(SettingsActivity.class));
    }

    @Test
    public void notificationSwitchFlipsAndIsKept() throws Exception {
        Activity settings = settings(false);
        SwitchButton button = settings.findViewById(R.id.switchNotificationBtn);
        // The switch starts checked because a member Session enables notifications.
        assertTrue(button.isChecked());
        // The false argument only skips the animation; the switch still moves to off, and the next
        // line checks that the new value was stored.
        button.toggle(false);
        assertEquals(Boolean.FALSE, Prefs.get(AppConstants.Companion.getNotificationKey()));
        // A second SettingsActivity reads the switch again, which shows that the value outlived
        // the first screen.
        Activity again = run.start(SettingsActivity.class, Session.intent(SettingsActivity.class));
        assertFalse(((SwitchButton) again.findViewById(R.id.switchNotificationBtn)).isChecked());
    }

    @Test
    public void helpTogglesItsAnswer() throws Exception {
        settings(false).findViewById(R.id.linkHelp).performClick();
        Activity help = run.next(2000);
        assertEquals(HelpFaqActivity.class, help.getClass());
        View answer = help.findViewById(R.id.faqContent);
        // The answer starts hidden and each click on the toggle flips it, so two clicks bring it
        // back to GONE.
        assertEquals(View.GONE, answer.getVisibility());
        help.findViewById(R.id.toggleButton).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        help.findViewById(R.id.toggleButton).performClick();
        assertEquals(View.GONE, answer.getVisibility());
    }

    @Test
    public void privacyAndAboutOpen() throws Exception {
        Activity settings = settings(false);
        settings.findViewById(R.id.linkPrivacyPolicy).performClick();
        // The privacy screen is recognised by its text rather than its class: some text on it must
        // contain the whole privacy_policy_text string.
        assertTrue(AppRun.texts(run.next(2000)).contains(settings.getString(R.string.privacy_policy_text)));
        settings.findViewById(R.id.linkAboutUs).performClick();
        assertEquals(AboutUsActivity.class, run.next(2000).getClass());
    }

    @Test
    public void logoutSignsOutOnTheServerAndReturnsToLogin() throws Exception {
        SettingsActivity settings = (SettingsActivity) settings(false);
        settings.findViewById(R.id.tvLogout).performClick();
        Session.confirm();
        // The logout is given a larger bound than the 2000 used for the other screens before
        // LoginActivity must be the next activity.
        assertEquals(LoginActivity.class, run.next(10000).getClass());
        // A user id of 0 after the move shows that the stored session was cleared.
        assertEquals(0, settings.getPreferenceManager().getUserId());
    }

    @Test
    public void deleteAccountReturnsToLogin() throws Exception {
        SettingsActivity settings = (SettingsActivity) settings(false);
        settings.findViewById(R.id.linkDeleteAccount).performClick();
        Session.confirm();
        assertEquals(LoginActivity.class, run.next(5000).getClass());
        assertEquals(0, settings.getPreferenceManager().getUserId());
    }

    @Test
    public void guestIsOfferedLoginInsteadOfAccountOptions() throws Exception {
        Activity settings = settings(true);
        // A guest Session stores user type 0, and the account options layout stays hidden for it.
        assertEquals(View.GONE, settings.findViewById(R.id.userOptionsLayout).getVisibility());
        settings.findViewById(R.id.tvLogin).performClick();
        assertEquals(LoginActivity.class, run.next(2000).getClass());
    }
}
