/*
 * Single-argument Kotlin lambda that narrows a coroutine context element to its dispatcher; it
 * holds no state, so the single INSTANCE can be shared.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.CoroutineDispatcher;

public final class FirstArgExtractor extends Lambda implements Transform {
    /**
     * The 1 passed to Lambda is its arity.
     */
    public static final FirstArgExtractor INSTANCE = new FirstArgExtractor(1);

    // Returns the element only when it is a CoroutineDispatcher, otherwise null
    @Override
    public final Object invoke(Object obj) {
        CoroutineContext.Element element = (CoroutineContext.Element) obj;
        if (element instanceof CoroutineDispatcher) {
            return (CoroutineDispatcher) element;
        }
        return null;
    }

    public FirstArgExtractor(int i) {
        super(i);
    }
}
