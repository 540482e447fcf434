/*
 * Runs the User Messaging Platform consent flow. It first asks for a consent information update.
 * On success it loads the consent form and shows it if one is required. On failure it reports at
 * once. Each path ends in one call to the caller's callback with the current canRequestAds value.
 */
package app.admob;

import android.app.Activity;
import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import androidx.annotation.NonNull;

/**
 * GdprConsentHelper 是用于处理 GDPR 同意授权的辅助类
 * 主要功能包括：请求用户同意、展示同意表单、处理同意结果、记录日志
 */
public final class GdprConsentHelper {

    /** 调试开关 */
    public static final boolean DEBUG = false;

    /** 日志标签 */
    public static final String TAG = "AdmobGDPRHelper";

    /**
     * 向用户请求 GDPR 同意授权。
     *
     * @param activity 当前 Activity，用于展示同意表单
     * @param callback 回调接口，用于通知调用者同意结果
     */
    public void requestConsent(@NonNull Activity activity, @NonNull ConsentCallback callback) {
        // Requests are not tagged as coming from users under the age of consent.
        final ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // On success the callback is not called here. It fires later, from
        // GdprFormDismissedListener, after the form step.
        consentInformation.requestConsentInfoUpdate(activity, params, () -> {
                    // 当同意信息更新成功后，尝试展示同意表单（如果需要）
                    showConsentForm(activity, callback, consentInformation);
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(@NonNull FormError formError) {
                        // canRequestAds reflects whatever consent UMP already has stored, so an
                        // earlier consent can still allow ads after a failed update.
                        logFormError(formError);
                        // 更新失败后，直接通知调用者
                        callback.onConsentResult(consentInformation.canRequestAds());
                    }
                });
    }

    /**
     * 展示 GDPR 同意表单（如果需要）
     *
     * @param activity           当前 Activity
     * @param callback           同意结果回调接口
     * @param consentInformation 同意信息对象
     */
    private void showConsentForm(Activity activity, ConsentCallback callback, ConsentInformation consentInformation) {
        // When no form is required, UMP calls the dismissed listener right away with a null error,
        // so the callback still fires.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                // 表单关闭后的监听器，返回用户的同意结果
                new GdprFormDismissedListener(this, callback, consentInformation));
    }

    /**
     * 记录表单错误日志
     *
     * @param formError 表单错误对象
     */
    public final void logFormError(@NonNull FormError formError) {
        // Logged as "code: message" at warning level.
        Log.w(TAG, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
    }

    /**
     * 同意结果回调接口
     */
    public interface ConsentCallback {
        /**
         * 当用户完成同意操作后调用，返回是否可以请求广告
         *
         * @param canRequestAds 是否可以请求广告
         */
        void onConsentResult(boolean canRequestAds);
    }
}
