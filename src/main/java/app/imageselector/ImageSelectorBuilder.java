/*
 * Collects picker options through chained setters and packs them into an intent that starts
 * ImageSelectorActivity for a result. The intent is started from the activity or the fragment
 * given to the constructor. The type setters overwrite one another, and setMaxCount and
 * setSingleSelect both write maxCount, so the last call wins.
 */
package app.imageselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.media.query.ImageQuery;

import com.ps.photoeditor.imageselector.ImageSelectorActivity;

public class ImageSelectorBuilder {

    public Activity activity;
    public Fragment fragment;
    public int maxCount;
    /**
     * Type defaults to 0, the same value that setTypeAllImages sets.
     */
    public int type;
    public boolean detail;

    public static final String SELECT_IMAGES_TAG = "select_images";

    public ImageSelectorBuilder(Activity activity) {
        this.activity = activity;
    }

    public ImageSelectorBuilder(Fragment fragment) {
        this.fragment = fragment;
    }

    public ImageSelectorBuilder setTypeAllImages() {
        type = ImageQuery.MODE_ALL;
        return this;
    }

    public ImageSelectorBuilder setTypeExcludeGif() {
        type = ImageQuery.MODE_EXCLUDE_GIF;
        return this;
    }

    public ImageSelectorBuilder setTypeGifOnly() {
        type = ImageQuery.MODE_GIF_ONLY;
        return this;
    }

    /**
     * Negative values are clamped to 0, so setMaxCount(-3) stores 0, the same value an untouched
     * builder carries.
     */
    public ImageSelectorBuilder setMaxCount(int maxCount) {
        if (maxCount < 0) {
            maxCount = 0;
        }
        this.maxCount = maxCount;
        return this;
    }

    public ImageSelectorBuilder enableDetail() {
        this.detail = true;
        return this;
    }

    public ImageSelectorBuilder setSingleSelect() {
        maxCount = 1;
        return this;
    }

    /**
     * When an activity is set, it supplies the context and also starts the intent. A fragment is
     * used only when there is no activity, and with neither a RuntimeException is thrown before
     * any intent is built.
     */
    public void startForResult(int requestCode) {
        Context context = activity;
        if (context == null) {
            if (fragment == null) {
                throw new RuntimeException("Activity or Fragment must not null.");
            } else {
                context = fragment.getContext();
            }
        }

        Intent intent = new Intent(context, ImageSelectorActivity.class);
        // The options travel as extras under fixed string keys: an int count, an int type and a
        // boolean detail flag.
        intent.putExtra("image_max_count", maxCount);
        intent.putExtra("image_type", type);
        intent.putExtra("image_detail", detail);
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            }
        }
    }
}
