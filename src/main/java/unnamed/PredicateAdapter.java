/*
 * Adapts a Transform to java.util.function.Predicate by passing the transform and each tested
 * object to DataCache.testLiveEntryExpired.
 */
package unnamed;

import com.melbetra.iptv.data.cache.DataCache;

import java.util.function.Predicate;

public final class PredicateAdapter implements Predicate {
    public final Transform predicate;

    public PredicateAdapter(Transform transform) {
        this.predicate = transform;
    }

    @Override
    public final boolean test(Object obj) {
        return DataCache.testLiveEntryExpired(this.predicate, obj);
    }
}
