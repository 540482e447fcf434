/*
 * Listener that runs when a delegate is ready. It first hands the delegate to the helper through
 * e. It then applies each action from d in iteration order, clears that collection and finally
 * calls f with null.
 */
package lifecycle;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.dynamic.OnDelegateCreatedListener;

/**
 * Runs the pending lifecycle actions once the delegate has been created.
 */
public final class PendingActionRunner implements OnDelegateCreatedListener {

    public final DeferredLifecycleHelper lifecycleHelper;

    public PendingActionRunner(DeferredLifecycleHelper helper) {
        lifecycleHelper = helper;
    }

    @Override
    public final void onDelegateCreated(LifecycleDelegate delegate) {
        // Runs before the loop, so every action below is applied after the helper has been given
        // the delegate.
        DeferredLifecycleHelper.e(lifecycleHelper, delegate);
        // process pending actions
        for (LifecycleAction action : DeferredLifecycleHelper.d(lifecycleHelper)) {
            action.apply(DeferredLifecycleHelper.c(lifecycleHelper));
        }
        // clear pending actions
        DeferredLifecycleHelper.d(lifecycleHelper).clear();
        DeferredLifecycleHelper.f(lifecycleHelper, null);
    }
}
