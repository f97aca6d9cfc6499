package unnamed;

import android.os.Bundle;

/**
 * Media3's Bundleable, which Media3 1.4 removed (its types now keep only a static fromBundle): the
 * Creator that MultiFactory's CREATOR lambdas implement.
 */
public interface Bundleable {
    interface Creator<T> {
        /**
         * Rebuilds an object from the Bundle it was saved into.
         */
        T fromBundle(Bundle bundle);
    }
}
