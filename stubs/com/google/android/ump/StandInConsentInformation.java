// Stand-in for Google's User Messaging Platform (not served): the one ConsentInformation that
// UserMessagingPlatform hands out. By default the update succeeds and ads may be requested; a test
// may refuse consent (setCanRequestAds(false)) or make the update fail (setUpdateError).
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class StandInConsentInformation implements ConsentInformation {

    private volatile boolean canRequestAds = true;
    private volatile FormError updateError;

    StandInConsentInformation() {}

    /** Exactly one listener is called, posted to the main looper: success unless an error is set. */
    @Override
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener successListener,
            OnConsentInfoUpdateFailureListener failureListener) {
        final FormError error = updateError;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                successListener.onConsentInfoUpdateSuccess();
            } else {
                failureListener.onConsentInfoUpdateFailure(error);
            }
        });
    }

    @Override
    public boolean canRequestAds() {
        return canRequestAds;
    }

    public void setCanRequestAds(boolean canRequestAds) {
        this.canRequestAds = canRequestAds;
    }

    /** A non-null error makes the next updates fail with it; null restores success. */
    public void setUpdateError(FormError updateError) {
        this.updateError = updateError;
    }
}
