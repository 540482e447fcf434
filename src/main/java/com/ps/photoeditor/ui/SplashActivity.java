/*
 * Routes the app at launch without showing a layout of its own. It styles the status bar, then
 * opens MainActivity when storage permissions are already held, or RequestPermissionActivity
 * otherwise. It finishes at once, so it is not kept on the back stack.
 */
package com.ps.photoeditor.ui;

import android.content.Intent;
import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;

import androidx.annotation.Nullable;

import app.util.PermissionUtil;

public class SplashActivity extends BaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 1.0f).fitsSystemWindows(false).init();
        if (PermissionUtil.hasPermissions(this, PermissionUtil.getStoragePermissions())) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, RequestPermissionActivity.class));
        }
        finish();
    }
}
