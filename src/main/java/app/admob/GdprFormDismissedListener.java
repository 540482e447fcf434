/*
 * Ends the consent form step: it logs any form error and then passes the stored canRequestAds
 * value to the consent callback.
 */
package app.admob;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import androidx.annotation.Nullable;

/**
 * 同意表单关闭时的监听器
 */
public class GdprFormDismissedListener implements ConsentForm.OnConsentFormDismissedListener {
    public final GdprConsentHelper helper;
    public final GdprConsentHelper.ConsentCallback callback;
    public final ConsentInformation information;

    public GdprFormDismissedListener(GdprConsentHelper helper, GdprConsentHelper.ConsentCallback callback, ConsentInformation information) {
        this.helper = helper;
        this.callback = callback;
        this.information = information;
    }

    @Override
    public void onConsentFormDismissed(@Nullable FormError formError) {
        // A null error means the form closed normally or was not needed. An error is logged, but
        // the result is reported either way.
        if (formError != null) {
            helper.logFormError(formError);
        }
        // 用户处理完表单后，返回是否可以请求广告
        callback.onConsentResult(information.canRequestAds());
    }
}
