/*
 * Holds the resume state of the suspend call MainActivity.fetchUpdateInfo, keeping the activity,
 * the last result and a label between suspensions. On resume it stores the incoming result, sets
 * the sign bit of label and calls that method again with itself as the continuation.
 */
package unnamed;

import com.melbetra.iptv.ui.main.MainActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.melbetra.iptv.ui.main.MainActivity", f = "MainActivity.kt", l = {476}, m = "fetchUpdateInfo-IoAF18A")
public final class FetchUpdateInfoContinuation extends ContinuationImpl {
    public final MainActivity activity;
    public Object result;
    public int label;

    public FetchUpdateInfoContinuation(MainActivity mainActivity, Continuation<? super FetchUpdateInfoContinuation> continuation) {
        super((Continuation) continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object value = MainActivity.fetchUpdateInfo(this.activity, this);
        // The suspension marker is returned as is, so the caller stays suspended; any other value
        // is boxed in a Result.
        return value == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? value : new Result<>(value);
    }
}
