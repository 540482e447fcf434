/*
 * Base activity for runtime permission requests made through the EasyPermissions library;
 * subclasses supply the rationale text and the follow-up callbacks. startPermissionRequest stores
 * the request in the pending fields and sends it with its rationale. onRequestPermissionsResult
 * passes the system result back to EasyPermissions, with this activity as the receiver. The
 * handler b then picks one of three outcomes: the partial-media callback, the app settings dialog,
 * or a single resend of the stored request, guarded by permissionRetried. onActivityResult calls
 * the subclass when a result arrives under the settings dialog's request code.
 */
package com.ps.photoeditor.ui;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;

import annotation.NonNull;
import logging.AppLog;
import permissions.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 本Activity主要实现了EasyPermissions的权限请求方法
 * 使用方法，子类继承即可
 */

public abstract class PubPermissionActivity extends BaseActivity implements
        EasyPermissions.a_3, EasyPermissions.b_2 {

    /**
     * Set by startPermissionRequest only when the permissions array and the rationale are both
     * non-empty. The retry branch of b reads these fields back and checks them before resending.
     */
    public String[] pendingPermissions;
    public int pendingRequestCode;
    public String pendingRationale;
    /**
     * Only ever set to true in this class and never reset, so each activity instance resends a
     * denied request at most once.
     */
    public boolean permissionRetried = false;

    /**
     * 这两个方法需要在子类中实现
     * 第一个方法返回Rationale提示内容
     * 第二个方法，在从设置页面返回后执行的操作
     */
    public abstract String getRationaleMessage();

    public abstract void onReturnedFromSettings();

    /**
     * 这个方法可在子类中覆写（不强制）
     * 返回true时，权限第一次被拒绝后会再请求一次
     */
    public boolean canRetryRequest() {
        // With this default, the retry branch in b returns early unless a subclass overrides it.
        return false;
    }

    public void startPermissionRequest(int requestCode, @NonNull String[] permissionsRequested) {
        String message = getRationaleMessage();
        // An empty array or a null or empty rationale aborts with only a log entry, and nothing is
        // stored. A null array would throw at the length check.
        if ((permissionsRequested.length > 0) && (!TextUtils.isEmpty(message))) {
            AppLog.info("startRequestPermissions requestCode: " + requestCode);
            // The request is stored before it is sent so that b can resend exactly the same codes,
            // permissions and text.
            pendingPermissions = permissionsRequested;
            pendingRequestCode = requestCode;
            pendingRationale = message;
            requestPermissionsWithRationale(requestCode, permissionsRequested, message);
        } else {
            AppLog.error("startRequestPermissions failed: permissions are empty or message is empty.");
            return;
        }

    }

    public final void requestPermissionsWithRationale(int requestCode, @NonNull String[] permissionsRequested, @NonNull String message) {
        EasyPermissions.requestPermissions(this, message, requestCode, permissionsRequested);
    }

    /**
     * Builds an index-prefixed listing for logs. For example, ["a","b"] gives "0: a    1: b    ",
     * with four spaces after each entry, and a null or empty array gives "".
     */
    public final String formatArray(Object[] obj) {
        if ((obj == null) || (obj.length == 0)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        for (int i = 0, n = obj.length; i < n; i++) {
            sb.append(i).append(": ").append(obj[i]).append("    ");
        }
        return sb.toString();
    }

    @Override
    public void x(int requestCode, @NonNull List<String> list) {
        AppLog.info("onPermissionsGranted:" + requestCode + ", perms: " + formatArray(list.toArray()));
    }

    // 子类实现：已授予部分媒体访问，仅 READ_MEDIA_IMAGES 被拒绝时调用
    public abstract void onPermissionsPartiallyDenied();

    /**
     * Returns false only when partial media access is supported, READ_MEDIA_VISUAL_USER_SELECTED
     * is held, and every denied entry is READ_MEDIA_IMAGES. With that grant, [READ_MEDIA_IMAGES]
     * or an empty list gives false, while [READ_MEDIA_IMAGES, READ_MEDIA_VIDEO] returns true at
     * the video entry. Without partial media support, the result comes from EasyPermissions.a.
     */
    public final boolean checkVisualUserSelected(@NonNull List<String> list) {
        /*
         * 返回true表示需要打开app设置；
         * 已授予 READ_MEDIA_VISUAL_USER_SELECTED 且被拒绝的只有 READ_MEDIA_IMAGES 时返回false
         */
        if (PermissionUtils.supportsPartialMediaAccess()) {
            if (PermissionUtils.hasPermissions(this, new String[]{Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED})) {
                ArrayList<String> allowedPermissions = new ArrayList<>();
                allowedPermissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                for (String permission: list) {
                    if (!allowedPermissions.contains(permission)) {
                        AppLog.warn("READ_MEDIA_VISUAL_USER_SELECTED is Granted, "
                                + "but other permissions are denied，please open app settings.");
                        return true;
                    }
                }
                AppLog.info("READ_MEDIA_VISUAL_USER_SELECTED is Granted, "
                        + "ignore image and video permission check.");
                return false;
            }
            return true;
        }
        // 兜底
        return EasyPermissions
                .a(this, list.toArray(new String[]{}));
    }

    @Override
    public void b(int requestCode, @NonNull List<String> list) {
        AppLog.info("onPermissionsDenied:" + requestCode + ", perms: " + formatArray(list.toArray()));

        // Because && short-circuits, checkVisualUserSelected runs here only when partial access is
        // supported. A false result means only images were refused while user-selected access is
        // held, so the subclass continues with limited access.
        if (PermissionUtils.supportsPartialMediaAccess() && !checkVisualUserSelected(list)) {
            onPermissionsPartiallyDenied();
        } else if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            // 有权限被永久拒绝
            if (PermissionUtils.supportsPartialMediaAccess()) {
                // Same test as checkVisualUserSelected: the settings dialog is skipped only when
                // every denied entry is READ_MEDIA_IMAGES. Otherwise the user must grant the rest
                // in system settings.
                if (PermissionUtils.hasPermissions(this, new String[]{Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED})) {
                    // READ_MEDIA_VISUAL_USER_SELECTED is granted
                    boolean result = true;
                    ArrayList<String> allowedPermissions = new ArrayList<>();
                    allowedPermissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                    for (String permission: list) {
                        if (!allowedPermissions.contains(permission)) {
                            result = false;
                            AppLog.warn("READ_MEDIA_VISUAL_USER_SELECTED is Granted, "
                                    + "but other permissions are denied，please open app settings.");
                            break;
                        }
                    }
                    if (result) {
                        AppLog.info("READ_MEDIA_VISUAL_USER_SELECTED is Granted, "
                                + "ignore image and video permission check.");
                    } else {
                        showAppSettingsDialog();
                    }
                } else {
                    // READ_MEDIA_VISUAL_USER_SELECTED is denied
                    showAppSettingsDialog();
                }
            } else {
                // 兜底
                showAppSettingsDialog();
            }
        } else {
            // 兜底逻辑
            if (!canRetryRequest() || permissionRetried) {
                // Reached when the subclass disallows retries or the single retry has already been
                // used. The denial is then only logged.
                AppLog.warn("permission denied in first time: do nothing.");
                return;
            }

            // Covers a denial that arrives with no stored request, for example when
            // startPermissionRequest returned early and left the fields unset.
            if ((pendingPermissions == null) || (pendingPermissions.length == 0)
                    || (TextUtils.isEmpty(pendingRationale))) {
                AppLog.warn("permission denied in first time: something went wrong!");
                return;
            }

            // retry request
            AppLog.warn("permission denied in first time: retry now!");
            // The flag is set before resending so that a second denial ends at the early return
            // above instead of looping.
            permissionRetried = true;
            requestPermissionsWithRationale(pendingRequestCode, pendingPermissions, pendingRationale);
        }
    }

    @Override
    public void p(int requestCode) {
        AppLog.info("onRationaleAccepted:" + requestCode);
    }

    @Override
    public void k(int requestCode) {
        AppLog.info("onRationaleDenied:" + requestCode);
    }

    public void showAppSettingsDialog() {
        new AppSettingsDialog.Builder(this).build().d();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings dialog's request code triggers the callback. Every other result just
        // passes through the super call.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            AppLog.info("user returned from app settings screen");
            onReturnedFromSettings();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppLog.info("onRequestPermissionsResult requestCode: " + requestCode + " permissions: " + Arrays.toString(permissions) + " grantResults: " + Arrays.toString(grantResults));
        // Forwards the raw result to EasyPermissions after logging, with this activity as the
        // receiver object.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions,
                grantResults, PubPermissionActivity.this);
    }

}
