package unnamed;

import android.view.View;

import com.melbetra.iptv.ui.diagnostics.DiagnosticsActivity;

/**
 * One listener type for three DiagnosticsActivity actions; clickAction picks which coroutine
 * starts.
 */
public final class DiagnosticsClickListener2 implements View.OnClickListener {
    public final int clickAction;
    public final DiagnosticsActivity activity;

    public DiagnosticsClickListener2(DiagnosticsActivity activity, int i) {
        this.clickAction = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.clickAction) {
            case 0:
                DiagnosticsActivity activity = this.activity;
                int i = DiagnosticsActivity.defaultValue;
                Intrinsics.f("this$0", activity);
                pl.e0(pl.S(activity), null, new FullDiagnosticsCoroutine(activity, null), 3);
                return;
            case 1:
                DiagnosticsActivity activity2 = this.activity;
                int i2 = DiagnosticsActivity.defaultValue;
                Intrinsics.f("this$0", activity2);
                pl.e0(pl.S(activity2), null, new DiagnosticsActionCoroutine(activity2, null), 3);
                return;
            // Every clickAction other than 0 and 1 lands here and starts the subtitle scan
            // coroutine.
            default:
                DiagnosticsActivity activity3 = this.activity;
                int i3 = DiagnosticsActivity.defaultValue;
                Intrinsics.f("this$0", activity3);
                pl.e0(pl.S(activity3), null, new com.melbetra.iptv.ui.diagnostics.SubtitleScanCoroutine(activity3, null), 3);
                return;
        }
    }
}
