/*
 * Sets the delegate's controller to animating when an animator it listens to starts; it overrides
 * no other callback, so it never clears that flag.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

// Simple helper class for overlay animations
public final class AnimationStartListener extends AnimatorListenerAdapter {
   public final ClearTextEndIconDelegate target;

   public AnimationStartListener(ClearTextEndIconDelegate overlay) {
      this.target = overlay;
   }

   @Override
   public void onAnimationStart(Animator animation) {
      this.target.controller.setAnimating(true);
   }
}
