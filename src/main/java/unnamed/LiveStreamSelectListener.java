/*
 * One-argument callback that takes a selected LiveStream, plays it full screen in the held
 * LiveTVActivity and returns Unit.
 */
package unnamed;

import com.melbetra.iptv.data.model.LiveStream;
import com.melbetra.iptv.ui.live.LiveTVActivity;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class LiveStreamSelectListener extends Lambda implements Transform {
    public final LiveTVActivity activity;

    public LiveStreamSelectListener(LiveTVActivity liveTVActivity) {
        super(1);
        this.activity = liveTVActivity;
    }

    @Override // unnamed.Transform
    public final Object invoke(Object obj) {
        // The cast throws ClassCastException for anything but a LiveStream, and a null argument
        // fails the non-null check below.
        LiveStream liveStream = (LiveStream) obj;
        Intrinsics.checkNotNullParameter(liveStream, "channel");
        liveStream.getName();
        this.activity.playChannelFullscreen(liveStream);
        return Unit.INSTANCE;
    }
}
