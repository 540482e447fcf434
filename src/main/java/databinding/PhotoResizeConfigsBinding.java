/*
 * Binds the views of the photo resize settings layout. inflate creates the layout detached and
 * passes it to bind, which looks up twelve child views by id, throws at the first that is missing,
 * and builds the binding with the root stored as both rootView and layoutRoot. The binding only
 * exposes the width and height fields, the two EditSeekBarViews, the switch and the radio group;
 * it reads and writes none of their values.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.ps.photoeditor.ui.widget.EditSeekBarView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ps.photoeditor.R;

/** View binding of layout/photo_resize_configs.xml. */
public final class PhotoResizeConfigsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppBarLayout appbar;

    @NonNull
    public final LinearLayout bottom;

    @NonNull
    public final TextView desc;

    /**
     * editHeight and editWidth share a type, so ids swapped in the layout would swap these fields
     * without any error; the same holds for esbQuality and percentView.
     */
    @NonNull
    public final EditText editHeight;

    @NonNull
    public final EditText editWidth;

    @NonNull
    public final EditSeekBarView esbQuality;

    @NonNull
    public final TextView imageSizes;

    @NonNull
    public final LinearLayout layoutRoot;

    @NonNull
    public final MaterialToolbar mdToolbar;

    @NonNull
    public final Button next;

    @NonNull
    public final EditSeekBarView percentView;

    @NonNull
    public final RadioGroup radioGroup;

    @NonNull
    public final SwitchCompat swQuality;

    /**
     * Arguments are positional and several share a type (two EditTexts, two EditSeekBarViews,
     * three LinearLayouts, two TextViews), so a caller that swaps them compiles and binds the
     * wrong view; nothing is checked at runtime.
     */
    public PhotoResizeConfigsBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appbar, @NonNull LinearLayout bottom, @NonNull TextView desc, @NonNull EditText editHeight, @NonNull EditText editWidth, @NonNull EditSeekBarView esbQuality, @NonNull TextView imageSizes, @NonNull LinearLayout layoutRoot, @NonNull MaterialToolbar mdToolbar, @NonNull Button next, @NonNull EditSeekBarView percentView, @NonNull RadioGroup radioGroup, @NonNull SwitchCompat swQuality) {
        this.rootView = rootView;
        this.appbar = appbar;
        this.bottom = bottom;
        this.desc = desc;
        this.editHeight = editHeight;
        this.editWidth = editWidth;
        this.esbQuality = esbQuality;
        this.imageSizes = imageSizes;
        this.layoutRoot = layoutRoot;
        this.mdToolbar = mdToolbar;
        this.next = next;
        this.percentView = percentView;
        this.radioGroup = radioGroup;
        this.swQuality = swQuality;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PhotoResizeConfigsBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToRoot false returns a detached root whose layout_ attributes
        // are not applied as LayoutParams; the caller must attach it, for example with
        // setContentView.
        return bind(inflater.inflate(R.layout.photo_resize_configs, null, false));
    }

    /** Throws NullPointerException naming the first view the layout lacks. */
    @NonNull
    public static PhotoResizeConfigsBinding bind(@NonNull View rootView) {
        // Lookups run in alphabetical order of id name, which fixes which view the exception
        // reports when more than one is absent.
        AppBarLayout appbar = ViewBindings.findChildViewById(rootView, R.id.appbar);
        if (appbar == null) {
            throw missing(rootView, R.id.appbar);
        }
        LinearLayout bottom = ViewBindings.findChildViewById(rootView, R.id.bottom);
        if (bottom == null) {
            throw missing(rootView, R.id.bottom);
        }
        TextView desc = ViewBindings.findChildViewById(rootView, R.id.desc);
        if (desc == null) {
            throw missing(rootView, R.id.desc);
        }
        EditText editHeight = ViewBindings.findChildViewById(rootView, R.id.edit_height);
        if (editHeight == null) {
            throw missing(rootView, R.id.edit_height);
        }
        EditText editWidth = ViewBindings.findChildViewById(rootView, R.id.edit_width);
        if (editWidth == null) {
            throw missing(rootView, R.id.edit_width);
        }
        // The custom EditSeekBarView type is checked only by the cast at assignment, so a
        // different view under this id throws ClassCastException instead of the missing-view
        // message.
        EditSeekBarView esbQuality = ViewBindings.findChildViewById(rootView, R.id.esb_quality);
        if (esbQuality == null) {
            throw missing(rootView, R.id.esb_quality);
        }
        TextView imageSizes = ViewBindings.findChildViewById(rootView, R.id.image_sizes);
        if (imageSizes == null) {
            throw missing(rootView, R.id.image_sizes);
        }
        MaterialToolbar mdToolbar = ViewBindings.findChildViewById(rootView, R.id.md_toolbar);
        if (mdToolbar == null) {
            throw missing(rootView, R.id.md_toolbar);
        }
        Button next = ViewBindings.findChildViewById(rootView, R.id.next);
        if (next == null) {
            throw missing(rootView, R.id.next);
        }
        EditSeekBarView percentView = ViewBindings.findChildViewById(rootView, R.id.percent_view);
        if (percentView == null) {
            throw missing(rootView, R.id.percent_view);
        }
        RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, R.id.radioGroup);
        if (radioGroup == null) {
            throw missing(rootView, R.id.radioGroup);
        }
        SwitchCompat swQuality = ViewBindings.findChildViewById(rootView, R.id.sw_quality);
        if (swQuality == null) {
            throw missing(rootView, R.id.sw_quality);
        }
        // The root is cast twice, once for rootView and once for layoutRoot, so both are the same
        // view; a root that is not a LinearLayout throws ClassCastException here, after all twelve
        // lookups have passed.
        return new PhotoResizeConfigsBinding((LinearLayout) rootView, appbar, bottom, desc, editHeight, editWidth, esbQuality, imageSizes, (LinearLayout) rootView, mdToolbar, next, percentView, radioGroup, swQuality);
    }

    private static NullPointerException missing(View rootView, int id) {
        // getResourceName converts the id into its package:type/name form so the message names the
        // missing view rather than a number.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
