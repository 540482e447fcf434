/*
 * Asks for storage permissions when the user taps the start button and opens MainActivity once
 * they are granted. Requests and results go through EasyPermissions, which forwards grants and
 * denials to the callbacks here. If a permission is permanently denied, the user is sent to the
 * app settings screen. On return, onActivityResult checks again and either launches MainActivity
 * or shows a toast and finishes. permissions is filled in onCreate and must be set before
 * requestPermissions runs.
 */
package com.ps.photoeditor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ps.photoeditor.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import app.util.DialogUtil;
import app.util.PermissionUtil;

public class RequestPermissionActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    public static final int REQUEST_PERMISSIONS = 3001;
    public static final String TAG = "RequestPermission";
    public Button startButton;
    public String[] permissions;

    /**
     * EasyPermissions calls this method again once every permission for REQUEST_PERMISSIONS is
     * granted. On that second call hasPermissions is true and the main screen opens.
     */
    @AfterPermissionGranted(REQUEST_PERMISSIONS)
    private void requestPermissions() {
        if (PermissionUtil.hasPermissions(this, permissions)) {
            launchMainActivity();
            return;
        }
        // Shows the rationale string when needed, then asks the system for the permissions; the
        // outcome arrives in onRequestPermissionsResult.
        EasyPermissions.requestPermissions(this, getString(R.string.message_request_app_permissions), REQUEST_PERMISSIONS, permissions);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_premissions);
        DialogUtil.initImmersionBar(this);

        permissions = PermissionUtil.getStoragePermissions();

        startButton = findViewById(R.id.start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissions();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, no EasyPermissions callback and no @AfterPermissionGranted
        // re-run would ever happen.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only logs, including partial grants; the main screen opens only through the annotated
        // method.
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // After "don't ask again" the system dialog no longer appears, so only the settings screen
        // can grant the permission. Its result comes back with DEFAULT_SETTINGS_REQ_CODE.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        Log.d(TAG, "onRationaleAccepted:" + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Log.d(TAG, "onRationaleDenied:" + requestCode);
    }

    public final void launchMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen, so Back from MainActivity does not return to it.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // returning from the app settings screen
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // The user may have granted the permissions in settings.
            if (PermissionUtil.hasPermissions(this, permissions)) {
                launchMainActivity();
                return;
            }
            Toast.makeText(this, R.string.message_error_no_permission, Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
