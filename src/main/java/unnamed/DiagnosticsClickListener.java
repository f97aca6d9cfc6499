/*
 * Click listener whose action number picks one of two behaviours for the diagnostics activity.
 * Action 0 starts a series URL test in a coroutine, and any other value opens a dialog for editing
 * the series episode ID. The activity is checked for null on each click, so a null activity fails
 * when the view is clicked, not when the listener is built.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;

import com.melbetra.iptv.ui.diagnostics.DiagnosticsActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class DiagnosticsClickListener implements View.OnClickListener {
    public final int action;
    public final DiagnosticsActivity activity;

    public DiagnosticsClickListener(DiagnosticsActivity diagnosticsActivity, int i) {
        this.action = i;
        this.activity = diagnosticsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        DiagnosticsActivity diagnosticsActivity = this.activity;
        switch (i) {
            case 0: {
                Intrinsics.checkNotNullParameter(diagnosticsActivity, "this$0");
                // The URL is copied into a local here, at click time, so a test started now keeps
                // this value even if seriesUrl changes while it runs.
                String str = diagnosticsActivity.seriesUrl;
                // Launching in the lifecycle scope ties the test to the activity, and the
                // coroutine is cancelled when the activity is destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(diagnosticsActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        (scope, continuation) -> DiagnosticsUrlTestCoroutineKt.runUrlTest(diagnosticsActivity, "SERIES", str, continuation));
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(diagnosticsActivity, "this$0");
                EditText editText = new EditText(diagnosticsActivity);
                editText.setHint("Enter episode ID (numbers only)");
                // The field is pre-filled with the current ID as decimal text, so 1234 shows as
                // "1234". The hint only appears once the user clears it.
                editText.setText(String.valueOf(diagnosticsActivity.seriesStreamId));
                AlertDialog.Builder builder = new AlertDialog.Builder(diagnosticsActivity).setTitle("Set Series Episode ID");
                // The dialog message is written straight into the builder's parameters
                builder.setMessage("Enter the episode ID to test (from the series URL)");
                AlertDialog.Builder viewBuilder = builder.setView(editText);
                // A null Cancel listener means that button only dismisses the dialog.
                viewBuilder.setPositiveButton("Set", new IdInputListener(editText, 1, diagnosticsActivity));
                viewBuilder.setNegativeButton("Cancel", null);
                viewBuilder.show();
                return;
            }
        }
    }
}
