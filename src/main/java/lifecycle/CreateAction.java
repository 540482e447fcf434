/*
 * Deferred lifecycle action that replays onCreate with the saved state once applied. Its stage of
 * 1 places it after inflation and before view creation.
 */
package lifecycle;

import android.os.Bundle;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.LifecycleDelegate;

public final class CreateAction implements LifecycleAction {

    public final DeferredLifecycleHelper lifecycleHelper;
    public final Bundle savedState;

    public CreateAction(DeferredLifecycleHelper helper, Bundle savedState) {
        lifecycleHelper = helper;
        this.savedState = savedState;
    }
    @Override
    public final void apply(LifecycleDelegate delegate) {
        // Calls onCreate on the object returned by the helper's c, passing the bundle captured at
        // construction.
        DeferredLifecycleHelper.c(lifecycleHelper).onCreate(savedState);
    }
    @Override
    public final int getStage() {
        return 1;
    }
}
