/*
 * Holds the views of the pick color layout, among them a scalable image view, a ColorTargetView,
 * two buttons and the toolbar. The constructor only stores what it is given and getRoot returns
 * the root LinearLayout; with no bind method here, the caller must find every view itself.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.ps.photoeditor.ui.widget.ColorTargetView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** View binding of layout/activity_pick_color.xml. */
public final class ActivityPickColorBinding implements ViewBinding {
    /**
     * Private and reachable only through getRoot, typed as LinearLayout so callers need no cast.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppBarLayout appbar;

    @NonNull
    public final Button color;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final Button copy;

    @NonNull
    public final LinearLayout layoutRoot;

    @NonNull
    public final MaterialToolbar mdToolbar;

    @NonNull
    public final SubsamplingScaleImageView subImageView;

    @NonNull
    public final ColorTargetView targetView;

    /**
     * Nothing is checked: a null passed for any view is stored and surfaces as a
     * NullPointerException only when that field is read and used.
     */
    public ActivityPickColorBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appbar, @NonNull Button color, @NonNull FrameLayout container, @NonNull Button copy, @NonNull LinearLayout layoutRoot, @NonNull MaterialToolbar mdToolbar, @NonNull SubsamplingScaleImageView subImageView, @NonNull ColorTargetView targetView) {
        this.rootView = rootView;
        this.appbar = appbar;
        this.color = color;
        this.container = container;
        this.copy = copy;
        this.layoutRoot = layoutRoot;
        this.mdToolbar = mdToolbar;
        this.subImageView = subImageView;
        this.targetView = targetView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
