/*
 * Carries an event time plus one int value and, when a ListenerSet delivers it, calls one of three
 * AnalyticsListener callbacks chosen by the type code given at construction.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsIndexNotifier implements ListenerSet.Event {
    public final int eventType;
    public final AnalyticsListener.EventTime eventTime;
    /**
     * Despite its name, this is passed as whatever int the chosen callback takes: a playback
     * state, a repeat mode or an audio session id.
     */
    public final int windowIndex;

    public AnalyticsIndexNotifier(AnalyticsListener.EventTime eventTime, int windowIndex, int eventType) {
        this.eventType = eventType;
        this.eventTime = eventTime;
        this.windowIndex = windowIndex;
    }

    @Override
    public final void invoke(Object obj) {
        int eventType = this.eventType;
        AnalyticsListener.EventTime eventTime = this.eventTime;
        int windowIndex = this.windowIndex;
        AnalyticsListener listener = (AnalyticsListener) obj;
        // Codes 0 and 1 pick playback state and repeat mode; every other code falls through to the
        // audio session callback.
        switch (eventType) {
            case 0:
                listener.onPlaybackStateChanged(eventTime, windowIndex);
                return;
            case 1:
                listener.onRepeatModeChanged(eventTime, windowIndex);
                return;
            default:
                listener.onAudioSessionIdChanged(eventTime, windowIndex);
                return;
        }
    }
}
