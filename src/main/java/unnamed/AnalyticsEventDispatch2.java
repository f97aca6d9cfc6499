package unnamed;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.FlagSet;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.audio.AudioSink;

/**
 * One instance carries a numeric kind that selects which collector callback runs, so a single
 * class serves several listener events.
 */
public final class AnalyticsEventDispatch2 implements ListenerSet.Event, ListenerSet.IterationFinishedEvent {
    public final int kind;
    public final Object source;
    public final Object argument;

    public AnalyticsEventDispatch2(Object analyticsCollector, int i, Object obj) {
        this.kind = i;
        this.source = analyticsCollector;
        this.argument = obj;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        int i = this.kind;
        AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.source;
        Object obj2 = this.argument;
        // Each case casts the argument to a different type; the kind passed to the constructor
        // must match the argument type or the cast throws.
        switch (i) {
            case 0:
                DefaultAnalyticsCollector.e0(eventTime, (Exception) obj2, (AnalyticsListener) obj);
                return;
            case 1:
                DefaultAnalyticsCollector.g0(eventTime, (String) obj2, (AnalyticsListener) obj);
                return;
            case 2:
                DefaultAnalyticsCollector.k(eventTime, (Tracks) obj2, (AnalyticsListener) obj);
                return;
            case 3:
            // Any kind other than 0, 1, 2 and 4 falls through to the audio-attributes callback, so
            // an unknown kind still needs an AudioAttributes argument.
            default:
                DefaultAnalyticsCollector.i0(eventTime, (AudioAttributes) obj2, (AnalyticsListener) obj);
                return;
            case 4:
                DefaultAnalyticsCollector.p0(eventTime, (AudioSink.AudioTrackConfig) obj2, (AnalyticsListener) obj);
                return;
        }
    }

    /**
     * Here the source is read as the collector and the argument as the Player, unlike
     * invoke(Object), where the source is an EventTime.
     */
    @Override // androidx.media3.common.util.ListenerSet.IterationFinishedEvent
    public final void invoke(Object obj, FlagSet flagSet) {
        DefaultAnalyticsCollector.Y((DefaultAnalyticsCollector) this.source, (Player) this.argument, (AnalyticsListener) obj, flagSet);
    }
}
