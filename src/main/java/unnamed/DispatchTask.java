package unnamed;

import androidx.emoji2.text.EmojiCompatInitializer;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.drm.DrmSession;
import androidx.media3.exoplayer.drm.OfflineLicenseHelper;
import androidx.media3.exoplayer.source.ads.ServerSideAdInsertionMediaSource;
import androidx.recyclerview.widget.RecyclerView;

import com.melbetra.iptv.ui.series.SeriesActivity;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public final class DispatchTask implements Runnable {
    public final int action;
    public final Object first;
    public final Object second;
    public final Object third;

    public DispatchTask(Object first, Object second, Object third, int action) {
        this.action = action;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        List list;
        // The action code picks which captured callback to run, and each case casts the three
        // fields to the types it expects.
        switch (action) {
            case 0: {
                EmojiCompatInitializer.c loader = (EmojiCompatInitializer.c) first;
                androidx.emoji2.text.d.h callback = (androidx.emoji2.text.d.h) second;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) third;
                loader.getClass();
                try {
                    androidx.emoji2.text.d.c config = androidx.emoji2.text.a.a(loader.a);
                    if (config != null) {
                        androidx.emoji2.text.g.b fontLoader = (androidx.emoji2.text.g.b) config.a;
                        // The executor is set under the loader's lock before loading starts, so
                        // the loader uses it.
                        synchronized (fontLoader.d) {
                            fontLoader.f = threadPoolExecutor;
                        }
                        config.a.a(new androidx.emoji2.text.e(callback, threadPoolExecutor));
                        return;
                    }
                    // Reaching here means no font config exists, which is reported through the
                    // same failure path.
                    throw new RuntimeException("EmojiCompat font provider not available on this device.");
                } catch (Throwable th) {
                    callback.a(th);
                    // On any failure the callback gets the error and the executor is shut down,
                    // since it is no longer needed.
                    threadPoolExecutor.shutdown();
                    return;
                }
            }
            case 1:
                Util.a((ErrorHolder) first, (Runnable) second, third);
                return;
            case 2: {
                OfflineLicenseHelper helper = (OfflineLicenseHelper) first;
                ErrorHolder holder = (ErrorHolder) second;
                OfflineLicenseHelper.a(helper, (DrmSession) third, holder);
                return;
            }
            case 3:
                ServerSideAdInsertionMediaSource.a((ServerSideAdInsertionMediaSource) first, (AdInsertionUpdate) second, (Timeline) third);
                return;
            default:
                list = (List) first;
                RecyclerView rv = (RecyclerView) second;
                RecyclerView rvEp = (RecyclerView) third;
                int flag = SeriesActivity.DEFAULT_FLAG;

                Intrinsics.checkNotNullParameter("$seasons", list);
                // With more than one season, focus goes to the season list; otherwise focus goes
                // straight to the episode list.
                if (list.size() > 1) {
                    rv.requestFocus();
                } else {
                    rvEp.requestFocus();
                }
                return;
        }
    }
}
