/*
 * Start screen offering two paths: creating a movie in MasterActivity or viewing videos in
 * ViewVideosActivity. Both buttons set createMode and then call checkPermissions. On API 23 and
 * above, that opens the chosen screen only once READ_EXTERNAL_STORAGE is granted; otherwise it
 * shows a rationale dialog or requests the permission with code 112. The answer arrives later in
 * onRequestPermissionsResult, which reads createMode again to pick the same screen or falls back
 * to the dialog. Each navigation also shows an ad.
 */
package com.dorritix.photomovieeditor;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.HashMap;
import java.util.Map;

public class WelcomeActivity extends Activity implements View.OnClickListener {

    /**
     * Remembers which button was pressed, so the screen can still be chosen after the asynchronous
     * permission request returns; true means MasterActivity.
     */
    private boolean createMode;

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first, so the SDK is initialised before any showAd call from openMaster or
        // openViewVideos.
        StartAppSDK.init(this, getResources().getString(R.string.STARTAPP_APP_ID), false);
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.btn_create).setOnClickListener(this);
        findViewById(R.id.btn_view).setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create:
                createMode = true;
                checkPermissions();
                break;
            case R.id.btn_view:
                createMode = false;
                checkPermissions();
                break;
            default:
                break;
        }
    }

    private void openMaster() {
        startActivity(new Intent(WelcomeActivity.this, MasterActivity.class));
        StartAppAd.showAd(WelcomeActivity.this);
    }

    private void openViewVideos() {
        startActivity(new Intent(WelcomeActivity.this, ViewVideosActivity.class));
        StartAppAd.showAd(WelcomeActivity.this);
    }

    public void checkPermissions() {
        // Below API 23 permissions are granted at install time, so the chosen screen opens
        // directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // True when the user has denied the permission before without asking not to be
                // asked again. In that case the dialog offers the settings page instead of a new
                // request.
                if (ActivityCompat.shouldShowRequestPermissionRationale(WelcomeActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showPermissionDialog();
                } else {
                    // The answer comes back to onRequestPermissionsResult under this code, which
                    // matches it against the same value.
                    ActivityCompat.requestPermissions(WelcomeActivity.this,
                            new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                            112);
                }
            } else {
                if (createMode) {
                    openMaster();
                } else {
                    openViewVideos();
                }
            }
        } else {
            if (createMode) {
                openMaster();
            } else {
                openViewVideos();
            }
        }
    }

    private void openAppSettings() {
        // Opens this app's details page in system settings, where the user can grant storage
        // access by hand; the package URI selects this app.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void showPermissionDialog() {
        final Dialog dialog = new Dialog(this, R.style.alert_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_dialog);
        // Back presses and outside touches can't close it, so one of its two buttons must. Cancel
        // only dismisses it and leaves the user on this screen.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.btn_permission_dialog_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
        dialog.findViewById(R.id.btn_permission_dialog_setting)
                .setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        openAppSettings();
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * CAMERA is first assumed granted and READ_EXTERNAL_STORAGE denied, then both are overwritten
     * by the real results. An empty result array, as on an interrupted request, reads as denied.
     */
    @Override @TargetApi(Build.VERSION_CODES.M) public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        Map<String, Integer> perms = new HashMap<>();
        // Seeding both keys means perms.get below never returns null, so comparing the unboxed
        // result can't fail.
        perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        // Reads grantResults at the same index as permissions, so it expects one result for each
        // requested permission.
        for (int i = 0; i < permissions.length; i++) {
            perms.put(permissions[i], grantResults[i]);
        }
        switch (requestCode) {
            case 112:
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    if (createMode) {
                        openMaster();
                    } else {
                        openViewVideos();
                    }
                } else {
                    // A denial shows the settings dialog rather than requesting the permission
                    // again.
                    showPermissionDialog();
                }
                break;
            default:
                // Other request codes go to the framework's default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
