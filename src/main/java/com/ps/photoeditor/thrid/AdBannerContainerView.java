/*
 * Builds a vertical container by inflating a bottom ad-banner layout into itself and exposing its
 * banner frame and divider views. The two- and four-argument constructors funnel into the
 * three-argument one, which does all the setup.
 */
package com.ps.photoeditor.thrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ps.photoeditor.R;

public final class AdBannerContainerView extends LinearLayout {
    public final FrameLayout adBanner;
    public final View adDivider;

    public AdBannerContainerView(Context context) {
        // Mask 6 has bit 2 set (6 & 2 == 2), so the attribute set handed on is null.
        this(context, null, 6, 0);
    }

    public AdBannerContainerView(Context context, AttributeSet attributeSet) {
        // Mask 4 leaves bit 2 clear (4 & 2 == 0), so the given attribute set is kept.
        this(context, attributeSet, 4, 0);
    }

    public FrameLayout getBanner() {
        return this.adBanner;
    }

    public AdBannerContainerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true makes the layout's views children of this container,
        // which is what lets the following findViewById calls find them.
        LayoutInflater.from(context).inflate(R.layout.view_ad_banner_container_bottom, this, true);
        this.adBanner = findViewById(R.id.ad_banner);
        this.adDivider = findViewById(R.id.ad_divider);
    }

    // Bit 2 of the mask drops the attribute set; the style attribute is always 0.
    public AdBannerContainerView(Context context, AttributeSet attributeSet, int mask, int marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, 0);
    }
}
