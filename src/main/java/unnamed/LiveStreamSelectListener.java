package unnamed;

import com.melbetra.iptv.data.model.LiveStream;
import com.melbetra.iptv.ui.live.LiveTVActivity;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class LiveStreamSelectListener extends FunctionImpl implements Transform {
    public final LiveTVActivity activity;

    public LiveStreamSelectListener(LiveTVActivity liveTVActivity) {
        super(1);
        this.activity = liveTVActivity;
    }

    @Override // unnamed.Transform
    public final Object invoke(Object obj) {
        LiveStream liveStream = (LiveStream) obj;
        Intrinsics.checkNotNullParameter(liveStream, "channel");
        liveStream.getName();
        int i = LiveTVActivity.DEFAULT_INDEX;
        this.activity.playChannelFullscreen(liveStream);
        return Unit.INSTANCE;
    }
}
