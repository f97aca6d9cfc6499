package unnamed;

import androidx.lifecycle.Lifecycle;

/**
 * androidx.lifecycle's Lifecycle under the name TransactionRecord uses for its State.
 */
public abstract class LifecycleTracker extends Lifecycle {
}
