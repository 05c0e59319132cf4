/*
 * Tests the edit-profile and notifications screens against the shared server. Each test creates
 * its own Session and reads the server state back through JsonApiClient. The profile test loads
 * the stored name, then picks a picture from the library through the image picker activity and
 * feeds its result back to the edit screen. It then checks the server's picture URL and saves a
 * new name, which must finish the screen and reach the server. The notifications test lists the
 * server's notifications and checks that tapping the first one changes its status on the server.
 */
package com.elronex.bmusic.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Notification2;
import app.model.UserProfile;
import app.net.ApiInterface;
import app.net.JsonApiClient;

import com.elronex.bmusic.AppRun;
import com.elronex.bmusic.R;
import com.elronex.bmusic.ui.EditProfileActivity;
import com.elronex.bmusic.ui.NotificationsActivity;

import com.github.dhaval2404.imagepicker.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileAndNotificationsTest {
    static {
        // Spinner selection as on a device: the listener hears only a change.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    private final AppRun run = new AppRun();
    /**
     * Each test sets this API before use; it reads the server directly, apart from the screens.
     */
    private ApiInterface api;

    @Test
    public void editProfileLoadsUploadsAPictureAndSaves() throws Exception {
        Session session = new Session("profile", false);
        api = JsonApiClient.INSTANCE.create(ApiInterface.class);
        // All three permissions are granted up front, so the photo flow and picker go ahead
        // without permission prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity edit = run.start(EditProfileActivity.class, Session.intent(EditProfileActivity.class));
        AppRun.idle(1500);
        EditText name = edit.findViewById(R.id.editFullName);
        assertEquals("Tashi Test", name.getText().toString());

        edit.findViewById(R.id.layoutPhoto).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        choose.getListView().performItemClick(null, 1, 1); // Choose from Library
        AppRun.idle(700);
        // The edit screen starts the picker for a result. The test builds that picker from the
        // same intent and passes its result code and data back with receiveResult, as the system
        // would.
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick.intent).setup().get();
        shadowOf(edit).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRun.idle(1500);
        // After the upload, the server's picture URL for this user contains media/profile/
        // followed by the user id.
        assertTrue(api.getProfile(session.userId).execute().body().getProfilePictureUrl().contains("media/profile/" + session.userId));

        name.setText("Tashi Dorji");
        // Saving sends the new name, and the screen must be finishing once the answer arrives.
        edit.findViewById(R.id.imageSave).performClick();
        AppRun.idle(1500);
        assertTrue(edit.isFinishing());
        UserProfile saved = api.getProfile(session.userId).execute().body();
        assertEquals("Tashi Dorji", saved.getFullName());
    }

    @Test
    public void notificationsAreListedAndMarkedRead() throws Exception {
        Session session = new Session("notes", false);
        api = JsonApiClient.INSTANCE.create(ApiInterface.class);
        Activity list = run.start(NotificationsActivity.class, Session.intent(NotificationsActivity.class));
        AppRun.idle(1500);
        assertTrue(AppRun.texts(list).contains("Welcome to B Music"));
        RecyclerView recycler = list.findViewById(R.id.recyclerNotifications);
        // The first row is the notification shown above; tapping it sends the read update to the
        // server.
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppRun.idle(1000);
        Notification2 read = api.getNotifications(String.valueOf(session.userId)).execute().body().get(0);
        // The notification's status on the server must be 2 after the tap.
        assertEquals(2, read.getNotificationStatusId());
    }
}
