/*
 * Binds the views of the result layout, including an included ad layout that is exposed as a
 * nested NativeAdBinding rather than as a bare view. inflate creates the layout detached and
 * passes it to bind, which looks up twelve children by id, throws at the first that is missing,
 * and stores the root as both rootView and layoutRoot. Two children, resultAfter and resultBefore,
 * are kept as plain View, so any view class satisfies them.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ps.photoeditor.R;

/** View binding of layout/result.xml. */
public final class ResultBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * A nested binding rather than a view: its getRoot and nativeAdCard are both the included
     * CardView.
     */
    @NonNull
    public final NativeAdBinding adNativeMedium;

    @NonNull
    public final AppBarLayout appbar;

    @NonNull
    public final LinearLayout layoutRoot;

    @NonNull
    public final MaterialToolbar mdToolbar;

    @NonNull
    public final TextView message;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Typed as plain View, so callers get only View methods unless they cast, and any class placed
     * under this id passes the lookup.
     */
    @NonNull
    public final View resultAfter;

    @NonNull
    public final View resultBefore;

    @NonNull
    public final NestedScrollView scrollContent;

    @NonNull
    public final TextView tvAfterSize;

    @NonNull
    public final TextView tvBeforeSize;

    @NonNull
    public final TextView tvDetail;

    @NonNull
    public final TextView tvReplace;

    /**
     * Arguments are positional and several share a type (five TextViews, two Views, two
     * LinearLayouts), so swapping two of them compiles and binds the wrong view without any
     * runtime check.
     */
    public ResultBinding(@NonNull LinearLayout rootView, @NonNull NativeAdBinding adNativeMedium, @NonNull AppBarLayout appbar, @NonNull LinearLayout layoutRoot, @NonNull MaterialToolbar mdToolbar, @NonNull TextView message, @NonNull RecyclerView recyclerView, @NonNull View resultAfter, @NonNull View resultBefore, @NonNull NestedScrollView scrollContent, @NonNull TextView tvAfterSize, @NonNull TextView tvBeforeSize, @NonNull TextView tvDetail, @NonNull TextView tvReplace) {
        this.rootView = rootView;
        this.adNativeMedium = adNativeMedium;
        this.appbar = appbar;
        this.layoutRoot = layoutRoot;
        this.mdToolbar = mdToolbar;
        this.message = message;
        this.recyclerView = recyclerView;
        this.resultAfter = resultAfter;
        this.resultBefore = resultBefore;
        this.scrollContent = scrollContent;
        this.tvAfterSize = tvAfterSize;
        this.tvBeforeSize = tvBeforeSize;
        this.tvDetail = tvDetail;
        this.tvReplace = tvReplace;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ResultBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root is returned detached and its layout_
        // attributes are not applied as LayoutParams; the caller attaches it.
        return bind(inflater.inflate(R.layout.result, null, false));
    }

    /** Throws NullPointerException naming the first view the layout lacks. */
    @NonNull
    public static ResultBinding bind(@NonNull View rootView) {
        // The include is first looked up as a plain View so that its absence gets the missing-view
        // message; only after that does NativeAdBinding.bind cast it, so an include whose root is
        // not a CardView throws ClassCastException instead.
        View adNativeMediumView = ViewBindings.findChildViewById(rootView, R.id.ad_native_medium);
        if (adNativeMediumView == null) {
            throw missing(rootView, R.id.ad_native_medium);
        }
        NativeAdBinding adNativeMedium = NativeAdBinding.bind(adNativeMediumView);
        // The remaining lookups continue in alphabetical order of id name, which decides which
        // view the exception names when several are missing.
        AppBarLayout appbar = ViewBindings.findChildViewById(rootView, R.id.appbar);
        if (appbar == null) {
            throw missing(rootView, R.id.appbar);
        }
        MaterialToolbar mdToolbar = ViewBindings.findChildViewById(rootView, R.id.md_toolbar);
        if (mdToolbar == null) {
            throw missing(rootView, R.id.md_toolbar);
        }
        TextView message = ViewBindings.findChildViewById(rootView, R.id.message);
        if (message == null) {
            throw missing(rootView, R.id.message);
        }
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
        if (recyclerView == null) {
            throw missing(rootView, R.id.recyclerView);
        }
        View resultAfter = ViewBindings.findChildViewById(rootView, R.id.result_after);
        if (resultAfter == null) {
            throw missing(rootView, R.id.result_after);
        }
        View resultBefore = ViewBindings.findChildViewById(rootView, R.id.result_before);
        if (resultBefore == null) {
            throw missing(rootView, R.id.result_before);
        }
        NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, R.id.scroll_content);
        if (scrollContent == null) {
            throw missing(rootView, R.id.scroll_content);
        }
        TextView tvAfterSize = ViewBindings.findChildViewById(rootView, R.id.tv_after_size);
        if (tvAfterSize == null) {
            throw missing(rootView, R.id.tv_after_size);
        }
        // tvAfterSize and tvBeforeSize share a type, so swapping their ids in the layout would
        // swap the fields silently.
        TextView tvBeforeSize = ViewBindings.findChildViewById(rootView, R.id.tv_before_size);
        if (tvBeforeSize == null) {
            throw missing(rootView, R.id.tv_before_size);
        }
        TextView tvDetail = ViewBindings.findChildViewById(rootView, R.id.tv_detail);
        if (tvDetail == null) {
            throw missing(rootView, R.id.tv_detail);
        }
        TextView tvReplace = ViewBindings.findChildViewById(rootView, R.id.tv_replace);
        if (tvReplace == null) {
            throw missing(rootView, R.id.tv_replace);
        }
        // The root is cast twice, for rootView and layoutRoot, so both are the same view; a root
        // that is not a LinearLayout throws ClassCastException here, after every lookup has
        // passed.
        return new ResultBinding((LinearLayout) rootView, adNativeMedium, appbar, (LinearLayout) rootView, mdToolbar, message, recyclerView, resultAfter, resultBefore, scrollContent, tvAfterSize, tvBeforeSize, tvDetail, tvReplace);
    }

    private static NullPointerException missing(View rootView, int id) {
        // getResourceName turns the id into its package:type/name form so the message names the
        // absent view.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
