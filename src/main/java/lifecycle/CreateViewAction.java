/*
 * Deferred action for view creation. When applied, it builds a view with the captured inflater,
 * parent and saved state, then places that view as the only child of a FrameLayout container. Its
 * stage is 2.
 */
package lifecycle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.LifecycleDelegate;

public final class CreateViewAction implements LifecycleAction {

    public final DeferredLifecycleHelper lifecycleHelper;
    public final FrameLayout container;
    public final LayoutInflater inflater;
    public final ViewGroup parent;
    public final Bundle savedState;

    public CreateViewAction(DeferredLifecycleHelper helper, FrameLayout container, LayoutInflater inflater, ViewGroup parent,
                     Bundle savedState) {
        lifecycleHelper = helper;
        this.container = container;
        this.inflater = inflater;
        this.parent = parent;
        this.savedState = savedState;
    }

    @Override
    public final void apply(LifecycleDelegate delegate) {
        // Clearing first keeps the container at exactly one child, so each new view replaces
        // whatever was shown before.
        container.removeAllViews();
        container.addView(DeferredLifecycleHelper.c(lifecycleHelper).onCreateView(inflater, parent,
                savedState));
    }

    @Override
    public final int getStage() {
        return 2;
    }
}
