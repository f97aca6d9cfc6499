package unnamed;

import android.content.DialogInterface;

import com.melbetra.iptv.ui.games.GamesActivity;

public final class GameDialogClickListener implements android.content.DialogInterface.OnClickListener {
   public final GamesActivity activity;


   public final GamesActivity.Console console;


   public final GamesActivity.Game game;


public GameDialogClickListener(GamesActivity activity, GamesActivity.Console console, GamesActivity.Game game) {
      this.activity = activity;
      this.console = console;
      this.game = game;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // Only the stored console and game are used, whichever button was pressed.
      // Starts the emulator for the console and game captured when the dialog was built.
      activity.launchEmulator(console, game);
   }
}
