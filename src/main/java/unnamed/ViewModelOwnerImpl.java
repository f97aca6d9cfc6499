/*
 * Minimal owner that supplies a lifecycle, a saved-state registry and the ViewModelStore passed to
 * its constructor, with empty default creation extras. The lifecycle registry and saved-state
 * controller are created together, lazily, by ensureInitialized. The lifecycle, saved-state and
 * store getters call ensureInitialized first.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryController;
import androidx.savedstate.SavedStateRegistryOwner;

public final class ViewModelOwnerImpl implements HasDefaultCreationExtras, SavedStateRegistryOwner, ViewModelStoreOwner {
    public SavedStateRegistryController savedStateController = null;
    public LifecycleRegistry lifecycle = null;
    public final ViewModelStore viewModelStore;

    public ViewModelOwnerImpl(ViewModelStore viewModelStore) {
        this.viewModelStore = viewModelStore;
    }

    /**
     * This method skips ensureInitialized. If it runs before any getter or ensureInitialized call,
     * lifecycle is still null and a NullPointerException is thrown.
     */
    public final void handleLifecycleEvent(Lifecycle.Event event) {
        this.lifecycle.handleLifecycleEvent(event);
    }

    public final void ensureInitialized() {
        // Both objects are created in one step, so a non-null lifecycle means savedStateController
        // is set as well.
        if (this.lifecycle == null) {
            this.lifecycle = new LifecycleRegistry(this);
            this.savedStateController = SavedStateRegistryController.create(this);
        }
    }

    @Override
    public final CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public final Lifecycle getLifecycle() {
        ensureInitialized();
        return this.lifecycle;
    }

    @Override
    public final SavedStateRegistry getSavedStateRegistry() {
        ensureInitialized();
        return this.savedStateController.getSavedStateRegistry();
    }

    @Override
    public final ViewModelStore getViewModelStore() {
        ensureInitialized();
        return this.viewModelStore;
    }
}
