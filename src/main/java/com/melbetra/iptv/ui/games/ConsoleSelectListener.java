/*
 * Handles a console being picked on the games screen. It stores the choice on the GamesActivity
 * and shows the console's display name as the title. It then replaces the console list with the
 * games list and spinner, and starts loading that console's games. Each view field is checked
 * before use, and an unset one throws an uninitialized-property exception, so none of the later
 * view changes or the load happen.
 */
package com.melbetra.iptv.ui.games;

import android.view.View;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ConsoleSelectListener extends Lambda implements Function1 {
    public final GamesActivity $receiver;

    public ConsoleSelectListener(GamesActivity $receiver) {
        super(1);
        this.$receiver = $receiver;
    }

    @Override
    public final Object invoke(Object value) {
        // The argument must be a GamesActivity.Console: any other type fails this cast, and null
        // fails the not-null check on the next line.
        GamesActivity.Console console = (GamesActivity.Console) value;
        Intrinsics.checkNotNullParameter(console, "console");
        // The choice is stored before the load starts, so the activity already holds the new
        // console while its games are being fetched.
        this.$receiver.selectedConsole = console;
        TextView textView = this.$receiver.tvTitle;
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
        // The console list is hidden, while the games list
        // and spinner are shown until loading finishes.
        view.setVisibility(View.GONE);
        View view2 = this.$receiver.recyclerGames;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerGames");
            throw null;
        }
        view2.setVisibility(View.VISIBLE);
        View view3 = this.$receiver.progressBar;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
            throw null;
        }
        view3.setVisibility(View.VISIBLE);
        // The load runs in the activity's lifecycle scope.
        this.$receiver.loadGamesForConsole(console);
        return Unit.INSTANCE;
    }
}
