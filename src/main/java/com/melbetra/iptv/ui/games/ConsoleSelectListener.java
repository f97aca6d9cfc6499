package com.melbetra.iptv.ui.games;

import android.view.View;
import android.widget.TextView;

import unnamed.Function1;
import unnamed.Intrinsics;
import unnamed.KotlinHelpers;
import unnamed.Lambda;
import unnamed.Unit;

/**
 * Click handler for a console: records the choice, swaps the console list for the games list and
 * starts loading that console's games.
 */
public final class ConsoleSelectListener extends Lambda implements Function1 {
    public final GamesActivity $receiver;

    public ConsoleSelectListener(GamesActivity $receiver) {
        super(1);
        this.$receiver = $receiver;
    }

    @Override
    public final Object invoke(Object value) {
        GamesActivity.ConsoleInfo console = (GamesActivity.ConsoleInfo) value;
        Intrinsics.checkNotNullParameter("console", console);
        // The selection is stored before the load starts, so the coroutine and later handlers see
        // the new console.
        this.$receiver.selectedConsole = console;
        TextView textView = this.$receiver.titleView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvTitle");
            throw null;
        }
        textView.setText(console.getDisplayName());
        View view = this.$receiver.recyclerConsoles;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerConsoles");
            throw null;
        }
        // 8 is View.GONE and 0 is View.VISIBLE: the console list is hidden, while the games list
        // and spinner are shown until loading finishes.
        view.setVisibility(8);
        View view2 = this.$receiver.recyclerGames;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerGames");
            throw null;
        }
        view2.setVisibility(0);
        View view3 = this.$receiver.progressBar;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
            throw null;
        }
        view3.setVisibility(0);
        // The mask 3 leaves the context and start arguments at their defaults; the job is tied to
        // the activity's lifecycle scope.
        KotlinHelpers.launch(KotlinHelpers.getLifecycleScope(this.$receiver), null, new LoadGamesForConsoleCoroutine(this.$receiver, console, null), 3);
        return Unit.INSTANCE;
    }
}
