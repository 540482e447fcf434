/*
 * Binds the views of the rotate photos layout. inflate builds the layout and passes its root to
 * bind, which finds each required child by id, stops with an exception at the first one absent,
 * and wraps the rest in the binding. The root is stored twice, as rootView and as layoutRoot, so
 * getRoot and layoutRoot are the same view. Callers that already hold an inflated root can call
 * bind directly.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ps.photoeditor.R;

/** View binding of layout/activity_rotate_photos.xml. */
public final class ActivityPhotoRotateBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppBarLayout appbar;

    @NonNull
    public final LinearLayout bottom;

    @NonNull
    public final TextView desc;

    @NonNull
    public final SwitchCompat flipH;

    @NonNull
    public final SwitchCompat flipV;

    @NonNull
    public final LinearLayout layoutRoot;

    @NonNull
    public final MaterialToolbar mdToolbar;

    @NonNull
    public final Button next;

    @NonNull
    public final ImageView preview;

    @NonNull
    public final RadioGroup radioGroup;

    public ActivityPhotoRotateBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appbar, @NonNull LinearLayout bottom, @NonNull TextView desc, @NonNull SwitchCompat flipH, @NonNull SwitchCompat flipV, @NonNull LinearLayout layoutRoot, @NonNull MaterialToolbar mdToolbar, @NonNull Button next, @NonNull ImageView preview, @NonNull RadioGroup radioGroup) {
        this.rootView = rootView;
        this.appbar = appbar;
        this.bottom = bottom;
        this.desc = desc;
        this.flipH = flipH;
        this.flipV = flipV;
        this.layoutRoot = layoutRoot;
        this.mdToolbar = mdToolbar;
        this.next = next;
        this.preview = preview;
        this.radioGroup = radioGroup;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPhotoRotateBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the inflated root comes back detached and its
        // layout_ attributes are not turned into LayoutParams; the caller must attach it, for
        // example with setContentView.
        return bind(inflater.inflate(R.layout.activity_rotate_photos, null, false));
    }

    /** Throws NullPointerException naming the first view the layout lacks. */
    @NonNull
    public static ActivityPhotoRotateBinding bind(@NonNull View rootView) {
        // Lookups run in alphabetical order of id name, which decides which view the exception
        // names when several are absent.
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
        // The two switches share a type, so swapping their ids in the layout would swap the fields
        // with no error.
        SwitchCompat flipH = ViewBindings.findChildViewById(rootView, R.id.flip_h);
        if (flipH == null) {
            throw missing(rootView, R.id.flip_h);
        }
        SwitchCompat flipV = ViewBindings.findChildViewById(rootView, R.id.flip_v);
        if (flipV == null) {
            throw missing(rootView, R.id.flip_v);
        }
        MaterialToolbar mdToolbar = ViewBindings.findChildViewById(rootView, R.id.md_toolbar);
        if (mdToolbar == null) {
            throw missing(rootView, R.id.md_toolbar);
        }
        Button next = ViewBindings.findChildViewById(rootView, R.id.next);
        if (next == null) {
            throw missing(rootView, R.id.next);
        }
        ImageView preview = ViewBindings.findChildViewById(rootView, R.id.preview);
        if (preview == null) {
            throw missing(rootView, R.id.preview);
        }
        // Each result is cast to its local variable's type, so a view found under the id but of
        // another class throws ClassCastException instead of the missing-view message.
        RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, R.id.radioGroup);
        if (radioGroup == null) {
            throw missing(rootView, R.id.radioGroup);
        }
        // The same cast fills both rootView and layoutRoot; a root that is not a LinearLayout
        // throws ClassCastException here, only after every child lookup has succeeded.
        return new ActivityPhotoRotateBinding((LinearLayout) rootView, appbar, bottom, desc, flipH, flipV, (LinearLayout) rootView, mdToolbar, next, preview, radioGroup);
    }

    private static NullPointerException missing(View rootView, int id) {
        // getResourceName turns the integer id into its full package:type/name form, so the
        // message names the absent entry rather than a bare number.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
