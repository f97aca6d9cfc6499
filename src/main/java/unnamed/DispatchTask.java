package unnamed;

import androidx.emoji2.text.EmojiCompat;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.drm.DrmSession;
import androidx.media3.exoplayer.drm.OfflineLicenseHelper;
import androidx.media3.exoplayer.source.ads.ServerSideAdInsertionMediaSource;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.SettableFuture;


import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import kotlin.jvm.internal.Intrinsics;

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
                // Stood for the load lambda of emoji2's EmojiCompatInitializer loader, a
                // package-private class whose font config and loader fields no public member
                // reaches; the loader is taken as the public MetadataRepoLoader and loads itself.
                EmojiCompat.MetadataRepoLoader loader = (EmojiCompat.MetadataRepoLoader) first;
                EmojiCompat.MetadataRepoLoaderCallback callback = (EmojiCompat.MetadataRepoLoaderCallback) second;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) third;
                loader.getClass();
                try {
                    loader.load(callback);
                    return;
                } catch (Throwable th) {
                    callback.onFailed(th);
                    // On any failure the callback gets the error and the executor is shut down,
                    // since it is no longer needed.
                    threadPoolExecutor.shutdown();
                    return;
                }
            }
            case 1: {
                // Stood for the private lambda of Util.postOrRunWithCompletion: runs the task unless
                // the future was cancelled, then completes the future with the given value.
                SettableFuture<Object> future = (SettableFuture<Object>) first;
                try {
                    if (!future.isCancelled()) {
                        ((Runnable) second).run();
                        future.set(third);
                    }
                } catch (Throwable e) {
                    future.setException(e);
                }
                return;
            }
            case 2: {
                // Stood for a private session lambda of OfflineLicenseHelper, which also releases
                // through the helper's private session manager; the public part hands the session's
                // error to the future.
                OfflineLicenseHelper helper = (OfflineLicenseHelper) first;
                SettableFuture<Object> holder = (SettableFuture<Object>) second;
                holder.set(((DrmSession) third).getError());
                return;
            }
            case 3:
                // Stood for the private lambda that setAdPlaybackStates posts; the public method posts
                // the same update.
                ((ServerSideAdInsertionMediaSource) first).setAdPlaybackStates((ImmutableMap) second, (Timeline) third);
                return;
            default:
                list = (List) first;
                RecyclerView rv = (RecyclerView) second;
                RecyclerView rvEp = (RecyclerView) third;

                Intrinsics.checkNotNullParameter(list, "$seasons");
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
