package unnamed;

public final class ViewModelOwnerImpl implements cx, SavedStateRegistryOwner, ViewModelStoreOwner {
    /**
     * Both are created lazily and together, so either being null means neither is ready.
     */
    public SavedStateController savedStateController = null;
    public LifecycleState lifecycle = null;
    public final ViewModelStore viewModelStore;

    public ViewModelOwnerImpl(ViewModelStore viewModelStore) {
        this.viewModelStore = viewModelStore;
    }

    /**
     * ensureInitialized must run first, or this fails on a null lifecycle.
     */
    public final void handleLifecycleEvent(Lifecycle.Event event) {
        this.lifecycle.f(event);
    }

    /**
     * Safe to call repeatedly; it builds the objects only on the first call.
     */
    public final void ensureInitialized() {
        if (this.lifecycle == null) {
            this.lifecycle = new LifecycleState(this);
            this.savedStateController = new SavedStateController(this);
        }
    }

    @Override
    public final CreationExtras getDefaultViewModelCreationExtras() {
        // Always returns the same empty default extras.
        return CreationExtras.a.b;
    }

    @Override
    public final Lifecycle getLifecycle() {
        ensureInitialized();
        return this.lifecycle;
    }

    @Override
    public final SavedStateRegistry getSavedStateRegistry() {
        ensureInitialized();
        return this.savedStateController.b_3;
    }

    @Override
    public final ViewModelStore getViewModelStore() {
        ensureInitialized();
        return this.viewModelStore;
    }
}
