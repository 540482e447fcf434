package com.ps.photoeditor.ui;

import android.content.Intent;
import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;

import e.p0_2;

import app.util.PermissionUtil;

/**
 * Launch router: goes to the main screen if storage permissions are held, otherwise to the
 * permission screen. It always finishes itself.
 */
public class SplashActivity extends BaseActivity {
    @Override
    public void onCreate(@p0_2 Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).D2(true, 1.0f).P(false).P0();
        if (PermissionUtil.hasPermissions(this, PermissionUtil.getStoragePermissions())) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, RequestPermissionActivity.class));
        }
        finish();
    }
}
