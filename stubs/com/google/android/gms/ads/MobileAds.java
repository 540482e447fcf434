// Stand-in for Google Mobile Ads (play-services-ads, not served): MobileAds. No real ads; only the
// members the app calls. Initialization always completes, later, on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private static volatile InitializationStatus status;

    private MobileAds() {}

    /** Completes once per call: the listener gets a non-null status, posted to the main looper. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            status = new InitializationStatus();
            if (listener != null) {
                listener.onInitializationComplete(status);
            }
        });
    }

    /** Null until an initialization has completed. */
    public static InitializationStatus getInitializationStatus() {
        return status;
    }
}
