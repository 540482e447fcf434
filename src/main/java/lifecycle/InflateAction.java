/*
 * Deferred action that forwards onInflate with the activity, attribute bundle and saved state
 * captured when it was built. Its stage of 0 is the lowest among these lifecycle actions.
 */
package lifecycle;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.LifecycleDelegate;

public final class InflateAction implements LifecycleAction {
    public final DeferredLifecycleHelper lifecycleHelper;
    public final Activity activity;
    public final Bundle attributes;
    public final Bundle savedState;

    public InflateAction(DeferredLifecycleHelper helper, Activity activity, Bundle attributes,  Bundle savedState) {
        this.lifecycleHelper = helper;
        this.activity = activity;
        this.attributes = attributes;
        this.savedState = savedState;
    }

    @Override
    public final void apply(LifecycleDelegate delegate) {
        DeferredLifecycleHelper.c(lifecycleHelper).onInflate(activity, attributes, savedState);
    }
    @Override
    public final int getStage() {
        return 0;
    }
}
