/*
 * Deferred action that calls onStart when applied; its stage of 4 sits between view creation and
 * resume.
 */
package lifecycle;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.LifecycleDelegate;

public final class StartAction implements LifecycleAction {
    public final DeferredLifecycleHelper lifecycleHelper;

    public StartAction(DeferredLifecycleHelper helper) {
        lifecycleHelper = helper;
    }
    @Override
    public final void apply(LifecycleDelegate delegate) {
        DeferredLifecycleHelper.c(lifecycleHelper).onStart();
    }
    @Override
    public final int getStage() {
        return 4;
    }
}
