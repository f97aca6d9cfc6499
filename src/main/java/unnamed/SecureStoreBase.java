/*
 * Abstract, closeable coroutine dispatcher. When the class loads, its static initializer only
 * null-checks the dispatcher key and the FirstArgExtractor instance.
 */
package unnamed;

import java.io.Closeable;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineDispatcher;

public abstract class SecureStoreBase extends CoroutineDispatcher implements Closeable {
    static {
        Intrinsics.checkNotNullParameter(CoroutineDispatcher.Key, "baseKey");
        Intrinsics.checkNotNullParameter(FirstArgExtractor.INSTANCE, "safeCast");
    }
}
