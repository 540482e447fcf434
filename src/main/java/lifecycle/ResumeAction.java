/*
 * Deferred action that calls onResume on the helper's target when applied; its stage of 5 is the
 * highest of these actions.
 */
package lifecycle;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.LifecycleDelegate;

public final class ResumeAction implements LifecycleAction {
    public final DeferredLifecycleHelper lifecycleHelper;

    public ResumeAction(DeferredLifecycleHelper helper) {
        lifecycleHelper = helper;
    }
    @Override
    public final void apply(LifecycleDelegate delegate) {
        DeferredLifecycleHelper.c(lifecycleHelper).onResume();
    }
    @Override
    public final int getStage() {
        return 5;
    }
}
