/*
 * Robolectric tests of WelcomeActivity's storage permission handling. With READ_EXTERNAL_STORAGE
 * granted before launch, both buttons are shown and open MasterActivity and ViewVideosActivity.
 * Without it, tapping view requests the permission with code 112. A denial shows a dialog whose
 * settings button opens this app's details page. A grant afterwards opens ViewVideosActivity, the
 * screen the tap asked for.
 */
package com.dorritix.photomovieeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The start: the launcher screen and its storage permission check. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;

    private WelcomeActivity launch() {
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    private String nextStarted(WelcomeActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withPermissionTheButtonsOpenTheirScreens() {
        // Granted before the activity is built, so the activity starts with the permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        WelcomeActivity activity = launch();
        View create = activity.findViewById(R.id.btn_create);
        View view = activity.findViewById(R.id.btn_view);
        // isShown is true only when the view and all of its ancestors are visible.
        assertTrue(create.isShown() && view.isShown());

        create.performClick();
        assertEquals(MasterActivity.class.getName(), nextStarted(activity));
        view.performClick();
        assertEquals(ViewVideosActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void withoutPermissionItIsRequestedAndADenialOffersSettings() {
        WelcomeActivity activity = launch();
        activity.findViewById(R.id.btn_view).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(112, request.requestCode);
        assertEquals(STORAGE, request.requestedPermissions[0]);

        // Calls the result callback directly, as the system does after the user answers the
        // prompt.
        activity.onRequestPermissionsResult(112, new String[] { STORAGE },
                new int[] { PackageManager.PERMISSION_DENIED });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_permission_dialog_setting).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent's data must be a package: Uri naming this app.
        assertEquals("package:" + activity.getPackageName(), settings.getData().toString());

        activity.onRequestPermissionsResult(112, new String[] { STORAGE },
                new int[] { PackageManager.PERMISSION_GRANTED });
        assertEquals(ViewVideosActivity.class.getName(), nextStarted(activity));
    }
}
