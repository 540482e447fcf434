package lifecycle;

import com.google.android.gms.dynamic.LifecycleDelegate;

/**
 * An interface representing a single lifecycle action.
 */
public interface LifecycleAction {

    /**
     * Gets the lifecycle stage to which this action applies.
     */
    int getStage();

    /**
     * Invokes the lifecycle action.
     *
     * @param delegate the created LifecycleDelegate.
     */
    void apply(LifecycleDelegate delegate);
}
