package unnamed;

import androidx.lifecycle.viewmodel.CreationExtras;

/**
 * androidx.lifecycle's HasDefaultViewModelProviderFactory less its factory getter, which
 * ViewModelOwnerImpl doesn't have (R8 had dropped it, and it needs the fragment the owner belongs
 * to): only the member that ViewModelOwnerImpl implements.
 */
public interface HasDefaultCreationExtras {
    CreationExtras getDefaultViewModelCreationExtras();
}
