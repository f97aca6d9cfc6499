/*
 * Dispatches one DRM key event to each AnalyticsListener in a ListenerSet. The callback is chosen
 * by an integer type fixed at construction, so the same instance can be invoked on every
 * registered listener in turn with the same event time.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEventInvoker implements ListenerSet.Event {
    public final int eventType;
    public final AnalyticsListener.EventTime eventTime;

    public AnalyticsEventInvoker(AnalyticsListener.EventTime eventTime, int eventType) {
        this.eventType = eventType;
        this.eventTime = eventTime;
    }

    @Override
    public final void invoke(Object listener) {
        // Type 0 maps to keys loaded and 1 to keys restored; any other value, negative ones
        // included, falls to keys removed.
        switch (this.eventType) {
            case 0:
                ((AnalyticsListener) listener).onDrmKeysLoaded(this.eventTime);
                return;
            case 1:
                ((AnalyticsListener) listener).onDrmKeysRestored(this.eventTime);
                return;
            default:
                ((AnalyticsListener) listener).onDrmKeysRemoved(this.eventTime);
                return;
        }
    }
}
