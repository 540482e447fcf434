/*
 * Binds the views of the share receive layout. inflate creates the layout detached and hands it to
 * bind, which resolves the ten child views by id, throws on the first that is missing, and passes
 * them with the root to the constructor, where the root fills both rootView and layoutRoot. The
 * layout carries separate loading and content containers, a filtered-hint card and two lists; this
 * class sets no visibility or content on any of them.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ps.photoeditor.R;

/** View binding of layout/activity_share_receive.xml. */
public final class ActivityShareReceiveBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppBarLayout appbar;

    @NonNull
    public final TextView btnCloseHint;

    @NonNull
    public final CardView cardFilteredHint;

    @NonNull
    public final LinearLayout layoutBottom;

    @NonNull
    public final LinearLayout layoutContent;

    @NonNull
    public final LinearLayout layoutLoading;

    @NonNull
    public final LinearLayout layoutRoot;

    @NonNull
    public final MaterialToolbar mdToolbar;

    @NonNull
    public final RecyclerView recyclerViewActions;

    @NonNull
    public final RecyclerView recyclerViewFiles;

    @NonNull
    public final TextView tvFilteredHint;

    /**
     * Arguments are positional and many share a type (four LinearLayouts, two RecyclerViews, two
     * TextViews), so a caller that swaps two of the same type compiles and silently binds the
     * wrong view.
     */
    public ActivityShareReceiveBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appbar, @NonNull TextView btnCloseHint, @NonNull CardView cardFilteredHint, @NonNull LinearLayout layoutBottom, @NonNull LinearLayout layoutContent, @NonNull LinearLayout layoutLoading, @NonNull LinearLayout layoutRoot, @NonNull MaterialToolbar mdToolbar, @NonNull RecyclerView recyclerViewActions, @NonNull RecyclerView recyclerViewFiles, @NonNull TextView tvFilteredHint) {
        this.rootView = rootView;
        this.appbar = appbar;
        this.btnCloseHint = btnCloseHint;
        this.cardFilteredHint = cardFilteredHint;
        this.layoutBottom = layoutBottom;
        this.layoutContent = layoutContent;
        this.layoutLoading = layoutLoading;
        this.layoutRoot = layoutRoot;
        this.mdToolbar = mdToolbar;
        this.recyclerViewActions = recyclerViewActions;
        this.recyclerViewFiles = recyclerViewFiles;
        this.tvFilteredHint = tvFilteredHint;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityShareReceiveBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToRoot false yields a detached root whose layout_ attributes
        // are not applied as LayoutParams; the caller attaches it.
        return bind(inflater.inflate(R.layout.activity_share_receive, null, false));
    }

    /** Throws NullPointerException naming the first view the layout lacks. */
    @NonNull
    public static ActivityShareReceiveBinding bind(@NonNull View rootView) {
        // Lookups follow alphabetical id order, so when several views are missing the exception
        // always names the first of these.
        AppBarLayout appbar = ViewBindings.findChildViewById(rootView, R.id.appbar);
        if (appbar == null) {
            throw missing(rootView, R.id.appbar);
        }
        TextView btnCloseHint = ViewBindings.findChildViewById(rootView, R.id.btn_close_hint);
        if (btnCloseHint == null) {
            throw missing(rootView, R.id.btn_close_hint);
        }
        CardView cardFilteredHint = ViewBindings.findChildViewById(rootView, R.id.card_filtered_hint);
        if (cardFilteredHint == null) {
            throw missing(rootView, R.id.card_filtered_hint);
        }
        LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, R.id.layout_bottom);
        if (layoutBottom == null) {
            throw missing(rootView, R.id.layout_bottom);
        }
        LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, R.id.layout_content);
        if (layoutContent == null) {
            throw missing(rootView, R.id.layout_content);
        }
        LinearLayout layoutLoading = ViewBindings.findChildViewById(rootView, R.id.layout_loading);
        if (layoutLoading == null) {
            throw missing(rootView, R.id.layout_loading);
        }
        MaterialToolbar mdToolbar = ViewBindings.findChildViewById(rootView, R.id.md_toolbar);
        if (mdToolbar == null) {
            throw missing(rootView, R.id.md_toolbar);
        }
        // Both lists have the same type and differ only by id; if the layout swapped these ids,
        // the fields would swap with no error.
        RecyclerView recyclerViewActions = ViewBindings.findChildViewById(rootView, R.id.recycler_view_actions);
        if (recyclerViewActions == null) {
            throw missing(rootView, R.id.recycler_view_actions);
        }
        RecyclerView recyclerViewFiles = ViewBindings.findChildViewById(rootView, R.id.recycler_view_files);
        if (recyclerViewFiles == null) {
            throw missing(rootView, R.id.recycler_view_files);
        }
        TextView tvFilteredHint = ViewBindings.findChildViewById(rootView, R.id.tv_filtered_hint);
        if (tvFilteredHint == null) {
            throw missing(rootView, R.id.tv_filtered_hint);
        }
        // The root is cast once for rootView and again for layoutRoot, so both name the same view;
        // a non-LinearLayout root throws ClassCastException here, after every lookup has passed.
        return new ActivityShareReceiveBinding((LinearLayout) rootView, appbar, btnCloseHint, cardFilteredHint, layoutBottom, layoutContent, layoutLoading, (LinearLayout) rootView, mdToolbar, recyclerViewActions, recyclerViewFiles, tvFilteredHint);
    }

    private static NullPointerException missing(View rootView, int id) {
        // getResourceName maps the id to its package:type/name form so the message shows which
        // view is absent.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
