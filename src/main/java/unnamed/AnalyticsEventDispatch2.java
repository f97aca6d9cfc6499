package unnamed;

import android.util.SparseArray;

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
 * class serves several listener events. Each case calls the listener callback that the collector's
 * lambda calls (the R8 names e0, g0, k, i0, p0, Y stood for those lambdas).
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
                ((AnalyticsListener) obj).onAudioSinkError(eventTime, (Exception) obj2);
                return;
            case 1:
                ((AnalyticsListener) obj).onAudioDecoderReleased(eventTime, (String) obj2);
                return;
            case 2:
                ((AnalyticsListener) obj).onTracksChanged(eventTime, (Tracks) obj2);
                return;
            case 3:
            // Any kind other than 0, 1, 2 and 4 falls through to the audio-attributes callback, so
            // an unknown kind still needs an AudioAttributes argument.
            default:
                ((AnalyticsListener) obj).onAudioAttributesChanged(eventTime, (AudioAttributes) obj2);
                return;
            case 4:
                ((AnalyticsListener) obj).onAudioTrackInitialized(eventTime, (AudioSink.AudioTrackConfig) obj2);
                return;
        }
    }

    /**
     * Here the source is read as the collector and the argument as the Player, unlike
     * invoke(Object), where the source is an EventTime.
     */
    @Override // androidx.media3.common.util.ListenerSet.IterationFinishedEvent
    public final void invoke(Object obj, FlagSet flagSet) {
        // The collector's own per-event EventTimes are private to it; the Events carry the flags.
        ((AnalyticsListener) obj).onEvents((Player) this.argument, new AnalyticsListener.Events(flagSet, new SparseArray<>()));
    }
}
