/*
 * Holds the paused state of VODActivity.loadMovieInfo across a suspension: the saved activity, the
 * saved index, the resumed result and the state label.
 */
package unnamed;

import com.melbetra.iptv.ui.vod.VODActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.melbetra.iptv.ui.vod.VODActivity", f = "VODActivity.kt", l = {417}, m = "loadMovieInfo")
public final class LoadMovieInfoContinuation extends ContinuationImpl {
    public VODActivity savedActivity;
    public int savedIndex;
    public Object result;
    public int label;
    public final VODActivity this$0;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit of label marks this object as resuming. loadMovieInfo then reuses it
        // and continues from the recorded state instead of starting a fresh call. The null second
        // argument is passed because the method works from this stored state.
        this.label |= Integer.MIN_VALUE;
        return VODActivity.loadMovieInfo(this.this$0, null, this);
    }

    public LoadMovieInfoContinuation(VODActivity vodActivity, Continuation<? super LoadMovieInfoContinuation> completion) {
        super((Continuation) completion);
        this.this$0 = vodActivity;
    }
}
