package unnamed;

import com.melbetra.iptv.data.model.LiveStream;
import com.melbetra.iptv.ui.live.LiveTVActivity;

public final class LiveStreamSelectListener extends FunctionImpl implements Transform {
    public final LiveTVActivity activity;

    public LiveStreamSelectListener(LiveTVActivity liveTVActivity) {
        super(1);
        this.activity = liveTVActivity;
    }

    @Override // unnamed.Transform
    public final Object invoke(Object obj) {
        LiveStream liveStream = (LiveStream) obj;
        Checks.checkParameterNotNull("channel", liveStream);
        liveStream.getName();
        int i = LiveTVActivity.DEFAULT_INDEX;
        this.activity.playChannel(liveStream);
        return UnitValue.INSTANCE;
    }
}
