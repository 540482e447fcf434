/*
 * Holds typed references to the views of the convert layout so callers reach them without lookups;
 * the constructor stores each argument as given and getRoot returns the root LinearLayout. There
 * is no inflate or bind factory here, so whoever builds it must find every view and pass them all
 * in.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.slider.Slider;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** View binding of layout/activity_convert.xml. */
public final class ActivityConvertBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppBarLayout appbar;

    @NonNull
    public final Button convert;

    @NonNull
    public final LinearLayout layoutBottom;

    @NonNull
    public final LinearLayout layoutRoot;

    @NonNull
    public final MaterialToolbar mdToolbar;

    @NonNull
    public final Slider qualitySlider;

    @NonNull
    public final RadioGroup radioGroup;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView tvQuality;

    /**
     * Checks nothing: the NonNull annotations are not enforced at runtime, so a null argument is
     * stored as is and fails only when that field is dereferenced. Several arguments share a type
     * (three LinearLayouts), so swapping two of them still compiles.
     */
    public ActivityConvertBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appbar, @NonNull Button convert, @NonNull LinearLayout layoutBottom, @NonNull LinearLayout layoutRoot, @NonNull MaterialToolbar mdToolbar, @NonNull Slider qualitySlider, @NonNull RadioGroup radioGroup, @NonNull RecyclerView recyclerView, @NonNull TextView tvQuality) {
        this.rootView = rootView;
        this.appbar = appbar;
        this.convert = convert;
        this.layoutBottom = layoutBottom;
        this.layoutRoot = layoutRoot;
        this.mdToolbar = mdToolbar;
        this.qualitySlider = qualitySlider;
        this.radioGroup = radioGroup;
        this.recyclerView = recyclerView;
        this.tvQuality = tvQuality;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
