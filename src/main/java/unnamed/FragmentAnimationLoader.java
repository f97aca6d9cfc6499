package unnamed;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import androidx.core.view.OneShotPreDrawListener;
import androidx.fragment.app.FragmentTransaction;

import com.melbetra.iptv.R;

/**
 * Picks and loads a fragment's enter or exit animation, either as a view Animation or as a
 * property Animator.
 */
public final class FragmentAnimationLoader {

    /**
     * Exactly one of the two fields is non-null, depending on the constructor used.
     */
    public static final class AnimationHolder {
        public final Animation animation;
        public final Animator animator;

        public AnimationHolder(Animation animation) {
            this.animation = animation;
            this.animator = null;
        }

        public AnimationHolder(Animator animator) {
            this.animation = null;
            this.animator = animator;
        }
    }

    /**
     * Keeps the child in its container until the wrapped animation has finished and drawing has
     * moved on. Only then does it end the view transition.
     */
    public static final class DelayedEndAnimation extends AnimationSet implements Runnable {
        public final ViewGroup container;
        public final View child;
        public boolean ended;
        public boolean animationFinished;
        public boolean pending = true;

        public DelayedEndAnimation(Animation animation, ViewGroup viewGroup, View view) {
            super(false);
            this.container = viewGroup;
            this.child = view;
            addAnimation(animation);
            // The first check is posted right away. From then on, run() keeps re-posting itself
            // while frames keep arriving.
            viewGroup.post(this);
        }

        @Override // android.view.animation.AnimationSet, android.view.animation.Animation
        public final boolean getTransformation(long time, Transformation t) {
            boolean transformation;
            // Each drawn frame sets pending. run() clears it, so a post with no frame in between
            // shows drawing has stopped.
            this.pending = true;
            if (this.ended) {
                // After the end, this keeps reporting true until the transition is ended, so the
                // final frame stays applied.
                transformation = !this.animationFinished;
                return transformation;
            }
            if (!super.getTransformation(time, t)) {
                this.ended = true;
                // Ending is not done inside this draw call. It is handed to OneShotPreDraw with
                // this runnable.
                OneShotPreDrawListener.add(this.container, this);
            }
            return true;
        }

        @Override // java.lang.Runnable
        public final void run() {
            boolean ended = this.ended;
            ViewGroup viewGroup = this.container;
            // Ends the transition once the animation has ended, or once no frame arrived since the
            // last post.
            if (!ended && this.pending) {
                this.pending = false;
                viewGroup.post(this);
            } else {
                viewGroup.endViewTransition(this.child);
                this.animationFinished = true;
            }
        }

        @Override // android.view.animation.Animation
        public final boolean getTransformation(long time, Transformation t, float scale) {
            boolean transformation;
            this.pending = true;
            if (this.ended) {
                transformation = !this.animationFinished;
                return transformation;
            }
            if (!super.getTransformation(time, t, scale)) {
                this.ended = true;
                OneShotPreDrawListener.add(this.container, this);
            }
            return true;
        }
    }

    /**
     * Returns null when the container has a LayoutTransition or when no animation resolves. An
     * explicit animation for the direction beats the transition default.
     */
    public static AnimationHolder loadAnimation(Context context, FragmentHost fragment, boolean enter, boolean isPop) {
        FragmentHost.AnimationInfo info = fragment.animationInfo;
        int transition = info == null ? 0 : info.transition;
        int nextAnim = 0;
        if (isPop) {
            if (enter) {
                if (info != null) {
                    nextAnim = info.popEnterAnim;
                }
            } else if (info != null) {
                nextAnim = info.popExitAnim;
            }
        } else if (enter) {
            if (info != null) {
                nextAnim = info.enterAnim;
            }
        } else if (info != null) {
            nextAnim = info.exitAnim;
        }
        // Runs after the four animation values were read above; reordering would lose them.
        fragment.setAnimations(0, 0, 0, 0);
        View view = fragment.getView();
        if (view != null && view.getTag(R.id.visible_removing_fragment_view_tag) != null) {
            fragment.getView().setTag(R.id.visible_removing_fragment_view_tag, null);
        }
        ViewGroup viewGroup = fragment.container;
        // A container with its own LayoutTransition animates the change itself, so no fragment
        // animation is returned.
        if (viewGroup != null && viewGroup.getLayoutTransition() != null) {
            return null;
        }
        if (nextAnim == 0 && transition != 0) {
            switch (transition) {
                case FragmentTransaction.TRANSIT_FRAGMENT_OPEN:
                    if (!enter) {
                        nextAnim = R.animator.fragment_open_exit;
                        break;
                    } else {
                        nextAnim = R.animator.fragment_open_enter;
                        break;
                    }
                case FragmentTransaction.TRANSIT_FRAGMENT_FADE:
                    if (enter) {
                        nextAnim = R.animator.fragment_fade_enter;
                        break;
                    } else {
                        nextAnim = R.animator.fragment_fade_exit;
                        break;
                    }
                case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:
                    if (!enter) {
                        nextAnim = R.animator.fragment_close_exit;
                        break;
                    } else {
                        nextAnim = R.animator.fragment_close_enter;
                        break;
                    }
                default:
                    nextAnim = -1;
                    break;
            }
        }
        if (nextAnim != 0) {
            // The resource type decides the path: "anim" tries an Animation first, and every other
            // type goes straight to the Animator loader.
            boolean isAnim = "anim".equals(context.getResources().getResourceTypeName(nextAnim));
            if (isAnim) {
                try {
                    Animation animation = AnimationUtils.loadAnimation(context, nextAnim);
                    if (animation != null) {
                        return new AnimationHolder(animation);
                    }
                    return null;
                } catch (Resources.NotFoundException e) {
                    // A missing resource is rethrown rather than retried as an Animator.
                    throw e;
                } catch (RuntimeException ignored) {
                    // fall through and try loading it as an animator
                }
            }
            try {
                Animator animator = AnimatorInflater.loadAnimator(context, nextAnim);
                if (animator != null) {
                    return new AnimationHolder(animator);
                }
            } catch (RuntimeException e) {
                // An anim resource that failed both loaders rethrows the Animator error. Other
                // types get one last try as an Animation.
                if (isAnim) {
                    throw e;
                }
                Animation animation = AnimationUtils.loadAnimation(context, nextAnim);
                if (animation != null) {
                    return new AnimationHolder(animation);
                }
            }
        }
        return null;
    }
}
