// Stand-in for Google Mobile Ads (not served): the banner view. A real ViewGroup that takes its
// place in the layout; loadAd loads nothing, so it stays empty. A tap on it is what the ads SDK
// reports for a tap on a shown ad: it reaches the app's AdListener.onAdClicked.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (adListener != null) {
                adListener.onAdClicked();
            }
        });
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** No ads are served: nothing is loaded and no listener event fires. */
    public void loadAd(AdRequest request) {
    }
}
