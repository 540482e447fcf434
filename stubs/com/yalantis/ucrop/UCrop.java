// Stand-in for UCrop (com.yalantis.ucrop, not served): starts the stand-in's UCropActivity, where
// the user chooses the area of a source image that is written to a destination Uri, and reads its
// result back. Only what the app calls; the codes and keys are the stand-in's own.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {

    /** Distinct from the app's own request codes. */
    public static final int REQUEST_CROP = 1;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    static final String EXTRA_INPUT_URI = "crop.input";
    static final String EXTRA_OUTPUT_URI = "crop.output";
    static final String EXTRA_ERROR = "crop.error";
    static final String EXTRA_TOOLBAR_COLOR = "crop.toolbarColor";
    static final String EXTRA_STATUS_BAR_COLOR = "crop.statusBarColor";
    static final String EXTRA_TOOLBAR_WIDGET_COLOR = "crop.toolbarWidgetColor";
    static final String EXTRA_ROOT_BACKGROUND_COLOR = "crop.rootBackgroundColor";
    static final String EXTRA_ACTIVE_CONTROLS_COLOR = "crop.activeControlsColor";
    static final String EXTRA_TOOLBAR_TITLE = "crop.toolbarTitle";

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

    /** The result comes back to activity.onActivityResult under REQUEST_CROP. */
    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, UCropActivity.class).putExtras(extras), REQUEST_CROP);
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

        /** Colour of the chosen aspect ratio. */
        public void setActiveControlsWidgetColor(int color) {
            bundle.putInt(EXTRA_ACTIVE_CONTROLS_COLOR, color);
        }
    }
}
