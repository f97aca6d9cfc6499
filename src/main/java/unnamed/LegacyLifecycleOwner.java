/*
 * Narrows getLifecycle's return type to LifecycleRegistry for lifecycle owners.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

@Deprecated
public interface LegacyLifecycleOwner extends LifecycleOwner {
    LifecycleRegistry getLifecycle();
}
