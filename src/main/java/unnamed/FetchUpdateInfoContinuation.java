package unnamed;

import com.melbetra.iptv.ui.main.MainActivity;

@ContinuationMetadata(c = "com.melbetra.iptv.ui.main.MainActivity", f = "MainActivity.kt", l = {476}, m = "fetchUpdateInfo-IoAF18A")
public final class FetchUpdateInfoContinuation extends ContinuationBase {
    public final MainActivity activity;
    public Object result;
    public int label;

    public FetchUpdateInfoContinuation(MainActivity mainActivity, Resumable<? super FetchUpdateInfoContinuation> continuation) {
        super((Resumable) continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object value = MainActivity.fetchUpdateInfo(this.activity, this);
        return value == CoroutineState.COROUTINE_SUSPENDED ? value : new Outcome<>(value);
    }
}
