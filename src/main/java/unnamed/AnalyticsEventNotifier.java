/*
 * Wraps one analytics callback as a ListenerSet event: the event time and a type code are fixed at
 * construction, and invoke replays the chosen callback on each listener the set hands it.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEventNotifier implements ListenerSet.Event {
    public final int eventType;
    public final AnalyticsListener.EventTime eventTime;

    public AnalyticsEventNotifier(AnalyticsListener.EventTime eventTime, int eventType) {
        this.eventType = eventType;
        this.eventTime = eventTime;
    }

    @Override
    public final void invoke(Object obj) {
        int eventType = this.eventType;
        AnalyticsListener.EventTime eventTime = this.eventTime;
        AnalyticsListener listener = (AnalyticsListener) obj;
        // Type 0 reports a seek start; any other code, not just 1, reports a DRM session release.
        switch (eventType) {
            case 0:
                listener.onSeekStarted(eventTime);
                return;
            default:
                listener.onDrmSessionReleased(eventTime);
                return;
        }
    }
}
