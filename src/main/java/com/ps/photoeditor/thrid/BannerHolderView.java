/*
 * Shows one promotional banner row with an icon, title, description and action button, and can
 * open an app's store page. The row is filled either field by field through the setters or all at
 * once from a BannerItem. The constructor inflates the layout, caches the four child views in
 * final fields and gives both the row and the button a BannerClickHandler built with this view.
 * The current item and click listener are held in public mutable fields.
 */
package com.ps.photoeditor.thrid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bc.BannerClickListener;

import com.ps.photoeditor.R;

import qa.BannerClickHandler;
import qa.BannerItem;

public final class BannerHolderView extends LinearLayout {
    /**
     * Null until setBannerItem runs; only setBannerItem writes it here.
     */
    public BannerItem bannerItem;
    /**
     * Null until setOnBannerClickListener is called.
     */
    public BannerClickListener bannerListener;
    public final Button btnAction;
    public final ImageView ivIcon;
    public final TextView tvDesc;
    public final TextView tvTitle;

    public BannerHolderView(Context context) {
        // Mask 6 has bit 2 set (6 & 2 == 2), so no attribute set is passed on.
        this(context, null, 6, 0);
    }

    public BannerHolderView(Context context, AttributeSet attributeSet) {
        // Mask 4 keeps the attribute set, since 4 & 2 == 0.
        this(context, attributeSet, 4, 0);
    }

    // Opens the Play Store page of the item's package, falling back to the web page.
    public final void openStore(BannerItem bannerItem) {
        String packageName = bannerItem.packageName;
        // An empty package name opens nothing. Any exception from the market intent, such as no
        // app handling market links, triggers the https fallback. An exception from the fallback
        // itself reaches the caller.
        if (packageName.length() > 0) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("market://details?id=".concat(packageName)));
                getContext().startActivity(intent);
            } catch (Exception unused) {
                Intent intent2 = new Intent("android.intent.action.VIEW");
                intent2.setData(Uri.parse("https://play.google.com/store/apps/details?id=".concat(packageName)));
                getContext().startActivity(intent2);
            }
        }
    }

    public final void setActionText(String action) {
        this.btnAction.setText(action);
    }

    public final void setBannerItem(BannerItem item) {
        this.bannerItem = item;
        this.tvTitle.setText(item.title);
        this.tvDesc.setText(item.description);
        Button button = this.btnAction;
        String actionText = item.actionText;
        // An empty action text falls back to the install string resource, so the button is never
        // left blank by this method.
        if (actionText.length() == 0) {
            actionText = getContext().getString(R.string.cl_ad_install);
        }
        button.setText(actionText);
        int iconRes = item.iconRes;
        this.ivIcon.setImageResource(iconRes);
        // 0 is View.VISIBLE. Unlike setIcon, the icon is shown even when iconRes is 0.
        this.ivIcon.setVisibility(0);
    }

    public final void setDescription(String desc) {
        this.tvDesc.setText(desc);
    }

    public final void setIcon(int iconRes) {
        // A zero resource id means no icon, so the view is set to 8 (View.GONE) and takes no space
        // in the row.
        if (iconRes != 0) {
            this.ivIcon.setImageResource(iconRes);
            this.ivIcon.setVisibility(0);
        } else {
            this.ivIcon.setVisibility(8);
        }
    }

    public final void setOnBannerClickListener(BannerClickListener listener) {
        this.bannerListener = listener;
    }

    public final void setTitle(String title) {
        this.tvTitle.setText(title);
    }

    public BannerHolderView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // 0 is LinearLayout.HORIZONTAL, which places the inflated children side by side.
        setOrientation(0);
        // The layout must be inflated and attached before the lookups below, or findViewById would
        // return null and the final fields would stay unusable.
        LayoutInflater.from(context).inflate(R.layout.view_banner_placeholder, this, true);
        View findViewById = findViewById(R.id.iv_icon);
        this.ivIcon = (ImageView) findViewById;
        View findViewById2 = findViewById(R.id.tv_title);
        this.tvTitle = (TextView) findViewById2;
        View findViewById3 = findViewById(R.id.tv_desc);
        this.tvDesc = (TextView) findViewById3;
        View findViewById4 = findViewById(R.id.btn_action);
        this.btnAction = (Button) findViewById4;
        // The whole banner (0) and the action button (1) share one handler class.
        setOnClickListener(new BannerClickHandler(this, 0));
        this.btnAction.setOnClickListener(new BannerClickHandler(this, 1));
    }

    // Bit 2 of the mask drops the attribute set; the style attribute is always 0.
    public BannerHolderView(Context context, AttributeSet attributeSet, int mask, int marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, 0);
    }
}
