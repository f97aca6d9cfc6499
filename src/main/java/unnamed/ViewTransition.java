package unnamed;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;

import java.util.ArrayList;

/**
 * androidx.transition's Transition as SceneTransitionManager reaches into it. What it uses (the
 * start and end value maps and lists, the match order, captureValues, isValidTarget,
 * getMatchedTransitionValues, the running animators, createAnimators, runAnimators, clearValues)
 * is private, package-private or protected in the library, so the served Transition can't stand
 * under this name and none of that work can be reached from here: those members only throw.
 */
public class ViewTransition implements Cloneable {
    /**
     * Nothing here creates these lists, so they are null until assigned.
     */
    public ArrayList<CapturedViewValues> startValuesList;
    public ArrayList<CapturedViewValues> endValuesList;
    /**
     * These maps are created with the object, but clone() shares them with its copy instead of
     * duplicating them.
     */
    public CapturedValues startValues = new CapturedValues();
    public CapturedValues endValues = new CapturedValues();
    /**
     * Matches are tried in this order: transition name, view instance, id, then item id.
     */
    public int[] matchOrder = {Transition.MATCH_NAME, Transition.MATCH_INSTANCE, Transition.MATCH_ID, Transition.MATCH_ITEM_ID};

    public static IndexedMap<Animator, AnimationInfo> getRunningAnimators() {
        throw inLibrary();
    }

    @Override
    public ViewTransition clone() {
        try {
            // This is a shallow copy: the value maps, the lists and the matchOrder array stay
            // shared with the original.
            return (ViewTransition) super.clone();
        } catch (CloneNotSupportedException e) {
            // This can't be reached: the class implements Cloneable, so Object.clone doesn't throw
            // here.
            throw new AssertionError(e);
        }
    }

    public void pause(View sceneRoot) {
        throw inLibrary();
    }

    public void resume(View sceneRoot) {
        throw inLibrary();
    }

    public void captureValues(ViewGroup sceneRoot, boolean start) {
        throw inLibrary();
    }

    public void addListener(TransitionEndListener listener) {
        throw inLibrary();
    }

    public void removeListener(TransitionEndListener listener) {
        throw inLibrary();
    }

    public boolean isValidTarget(View view) {
        throw inLibrary();
    }

    public CapturedViewValues getTransitionValues(View view, boolean start) {
        throw inLibrary();
    }

    public CapturedViewValues getMatchedTransitionValues(View view, boolean start) {
        throw inLibrary();
    }

    public boolean isTransitionRequired(CapturedViewValues startValues, CapturedViewValues endValues) {
        throw inLibrary();
    }

    public void createAnimators(ViewGroup sceneRoot, CapturedValues startValues, CapturedValues endValues,
            ArrayList<CapturedViewValues> startValuesList, ArrayList<CapturedViewValues> endValuesList) {
        throw inLibrary();
    }

    public void runAnimators() {
        throw inLibrary();
    }

    public void clearValues(boolean start) {
        throw inLibrary();
    }

    /**
     * The exception is returned, not thrown, so callers write "throw inLibrary()" and the compiler
     * sees their body end.
     */
    private static UnsupportedOperationException inLibrary() {
        return new UnsupportedOperationException("kept inside androidx.transition's Transition");
    }

    /** Transition.AnimationInfo, package-private in the library: what a running animator animates. */
    public static final class AnimationInfo {
        public View view;
        public WindowIdKey windowIdHolder;
        public ViewTransition transition;
        public CapturedViewValues values;
    }
}
