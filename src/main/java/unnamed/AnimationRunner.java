package unnamed;

import android.view.View;

import com.melbetra.iptv.ui.main.MainActivity;

/**
 * Id 0 clears the support button's animation; any other id starts the updater animation.
 */
public final class AnimationRunner implements Runnable {
  public final int animationId;
  public final MainActivity activity;

  public AnimationRunner(MainActivity activity, int animationId) {
    this.animationId = animationId;
    this.activity = activity;
  }

  @Override
  public final void run() {
    int animationId = this.animationId;
    MainActivity activity = this.activity;
    switch (animationId) {
      case 0: {
        int initTrigger = MainActivity.initTrigger;
        Intrinsics.checkNotNullParameter("this$0", activity);
        View support = activity.btnSupport;
        if (support == null) {
          Intrinsics.throwUninitializedPropertyAccessException("btnSupport");
          throw null;
        }
        support.clearAnimation();
        return;
      }
      default: {
        int initTrigger = MainActivity.initTrigger;
        Intrinsics.checkNotNullParameter("this$0", activity);
        View updater = activity.btnUpdater;
        if (updater == null) {
          Intrinsics.throwUninitializedPropertyAccessException("btnUpdater");
          throw null;
        }
        updater.startAnimation(activity.updaterAnimation);
        return;
      }
    }
  }
}
