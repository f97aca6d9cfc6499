package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * androidx.lifecycle's LifecycleRegistry under the name ViewModelOwnerImpl uses.
 */
public class LifecycleState extends LifecycleRegistry {
    public LifecycleState(LifecycleOwner provider) {
        super(provider);
    }
}
