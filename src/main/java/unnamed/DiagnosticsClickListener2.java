/*
 * Shared click listener for the diagnostics screen, where the action code given at construction
 * selects which task a click starts. Code 0 launches a full diagnostics coroutine in the
 * activity's lifecycle scope, code 1 runs the screen's diagnostics, and any other code scans
 * subtitles.
 */
package unnamed;

import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import com.melbetra.iptv.ui.diagnostics.DiagnosticsActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class DiagnosticsClickListener2 implements View.OnClickListener {
    public final int clickAction;
    public final DiagnosticsActivity activity;

    public DiagnosticsClickListener2(DiagnosticsActivity activity, int clickAction) {
        this.clickAction = clickAction;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.clickAction) {
            case 0:
                DiagnosticsActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Launching in the lifecycle scope ties the coroutine to the activity, so it is
                // cancelled when that lifecycle is destroyed; the default start mode schedules it
                // at once.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        (scope, continuation) -> new FullDiagnosticsCoroutine(activity).run(continuation));
                return;
            case 1:
                DiagnosticsActivity activity2 = this.activity;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                // The screen's own diagnostics run (runDiagnostics launches its coroutine).
                activity2.runDiagnostics();
                return;
            // Any code other than 0 and 1 lands here.
            default:
                DiagnosticsActivity activity3 = this.activity;
                Intrinsics.checkNotNullParameter(activity3, "this$0");
                // The scan coroutine is the screen's own (scanSubtitles launches scanSubtitleTracks).
                activity3.scanSubtitles();
                return;
        }
    }
}
