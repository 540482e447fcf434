/*
 * Static helpers around a Context or Activity: clipboard access, timestamped file names, a
 * non-cancelable progress dialog, theme attribute lookup, package version queries, and intents for
 * the store page and for email. Most helpers return -1, "" or nothing when the context is null.
 * Store and email lookups catch the failure of their first attempt.
 */
package app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;

import java.util.Locale;

public final class AppUtils {
    /**
     * Public and mutable, and buildFileName reads it on every call, so changing it changes all
     * later file names.
     */
    public static String timestampPattern = "yyyyMMdd_HHmmss";

    public static ClipboardManager getClipboardManager(Context context) {
        return context == null ? null : (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }
    
    public static String buildFileName(String base, String extension) {
        long now = System.currentTimeMillis();
        CharSequence time = DateFormat.format(timestampPattern, now);
        String str = String.valueOf(now);
        // Takes the last four digits of the epoch millis, e.g. 1700000001234 gives "1234", so that
        // names made within the same second still differ in most cases.
        String ending = str.substring(str.length() - 4);
        // E.g. base "log" and extension "txt" give "log_20231114_221321_1234.txt".
        return String.format(Locale.getDefault(), "%s_%s_%s.%s", base, time.toString(), ending, extension);
    }

    public static Dialog createProgressDialog(Context context) {
        ProgressDialog pd = new ProgressDialog(context);
        // Back and outside taps cannot dismiss it, so the caller must dismiss it.
        pd.setCancelable(false);
        return pd;
    }

    public static int resolveThemeAttr(Context context, int attr) {
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(attr, tv, true);
        // Gives 0 if the attribute does not resolve, or if it resolves to a plain value rather
        // than a resource.
        return tv.resourceId;
    }

    public static int getSelectableItemBackground(Context context) {
        return resolveThemeAttr(context, android.R.attr.selectableItemBackground);
    }

    public static long getVersionCode(Context context) {
        // -1 stands for "unknown" both here and when the package lookup fails.
        if (context == null) return -1;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long code is used, which can also hold the major version in its
            // upper 32 bits. Older APIs give the int versionCode.
            return Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String getVersionName(Context context) {
        if (context == null) return "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void copyToClipboard(Context context, String text) {
        if (context == null) return;
        // A null text is copied as an empty string, not skipped.
        if (TextUtils.isEmpty(text)) text = "";
        getClipboardManager(context)
            .setPrimaryClip(ClipData.newPlainText("Text", text));
    }

    public static void openAppInStore(Context context) {
        final String appPackageName = context.getPackageName();
        try {
            Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + appPackageName)
            );
            // Started directly: a chooser starts even with no store app, and would never throw.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Falls back to the web store page. If no app handles https either, this second
            // startActivity throws uncaught.
            context.startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)
            ));
        }
    }

    public static boolean sendEmail(Activity activity, String email, String subject, String message) {
        Uri uri = Uri.parse("mailto:" + email);
        String[] addressList = { email };
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        // The recipient goes into CC as well as the mailto address.
        intent.putExtra(Intent.EXTRA_CC, addressList);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        try {
            String title = "";
            // Returns true once the chooser starts, whether or not the user sends anything. Any
            // exception gives false.
            activity.startActivity(Intent.createChooser(intent, title));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
