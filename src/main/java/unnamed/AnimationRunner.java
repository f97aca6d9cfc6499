/*
 * Runnable bound to a MainActivity that changes an animation on one of its buttons. Id 0 clears
 * any animation on the support button. Every other id starts the activity's pulseBlink animation
 * on the updater button. In both branches, a button field that is still null raises an
 * uninitialized-property exception.
 */
package unnamed;

import android.view.View;

import com.melbetra.iptv.ui.main.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class AnimationRunner implements Runnable {
  public final int animationId;
  public final MainActivity activity;

  public AnimationRunner(MainActivity activity, int animationId) {
    this.animationId = animationId;
    this.activity = activity;
  }

  @Override
  public final void run() {
    switch (animationId) {
      case 0: {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        View support = activity.btnSupport;
        if (support == null) {
          Intrinsics.throwUninitializedPropertyAccessException("btnSupport");
          throw null;
        }
        support.clearAnimation();
        return;
      }
      // Any id other than 0 ends up here, so ids 1 and 7 behave the same.
      default: {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        View updater = activity.btnUpdater;
        if (updater == null) {
          Intrinsics.throwUninitializedPropertyAccessException("btnUpdater");
          throw null;
        }
        updater.startAnimation(activity.pulseBlink);
        return;
      }
    }
  }
}
