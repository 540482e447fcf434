// Stand-in for UCrop (com.yalantis.ucrop, not served): starts the stand-in's UCropActivity for a
// source image and a destination Uri, and reads its result back. Only what the app calls.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {

    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    static final String EXTRA_TOOLBAR_COLOR = "com.yalantis.ucrop.ToolbarColor";
    static final String EXTRA_STATUS_BAR_COLOR = "com.yalantis.ucrop.StatusBarColor";
    static final String EXTRA_TOOLBAR_WIDGET_COLOR = "com.yalantis.ucrop.ToolbarWidgetColor";
    static final String EXTRA_ROOT_BACKGROUND_COLOR = "com.yalantis.ucrop.RootBackgroundColor";
    static final String EXTRA_ACTIVE_CONTROLS_COLOR = "com.yalantis.ucrop.ActiveControlsColor";
    static final String EXTRA_TOOLBAR_TITLE = "com.yalantis.ucrop.ToolbarTitle";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.getOptionBundle());
        return this;
    }

    public Intent getIntent(Context context) {
        return new Intent(context, UCropActivity.class).putExtras(extras);
    }

    /** The result comes back to activity.onActivityResult under REQUEST_CROP. */
    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
    }

    /** The cropped image's Uri from a RESULT_OK result. */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /** The failure from a RESULT_ERROR result. */
    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    /** How the crop screen looks. */
    public static class Options {

        private final Bundle bundle = new Bundle();

        public Bundle getOptionBundle() {
            return bundle;
        }

        public void setToolbarColor(int color) {
            bundle.putInt(EXTRA_TOOLBAR_COLOR, color);
        }

        public void setStatusBarColor(int color) {
            bundle.putInt(EXTRA_STATUS_BAR_COLOR, color);
        }

        /** Colour of the toolbar's title and action. */
        public void setToolbarWidgetColor(int color) {
            bundle.putInt(EXTRA_TOOLBAR_WIDGET_COLOR, color);
        }

        /** Colour behind the image. */
        public void setRootViewBackgroundColor(int color) {
            bundle.putInt(EXTRA_ROOT_BACKGROUND_COLOR, color);
        }

        public void setToolbarTitle(String title) {
            bundle.putString(EXTRA_TOOLBAR_TITLE, title);
        }

        /** Colour of the crop frame. */
        public void setActiveControlsWidgetColor(int color) {
            bundle.putInt(EXTRA_ACTIVE_CONTROLS_COLOR, color);
        }
    }
}
