/*
 * Starts a view transition on a scene root in two phases. beginTransition marks the root as
 * pending in sceneRoots, pauses transitions already running on it, captures start values and
 * registers a PreDrawStarter. On the next pre-draw the starter captures end values, pairs start
 * and end values by the transition's match order, cancels overlapping animators on the same window
 * and runs the new animators. sceneRoots blocks a second begin on a root until the first reaches
 * pre-draw or detaches, and the per-thread running map lets later transitions pause and resume
 * earlier ones.
 */
package unnamed;

import android.animation.Animator;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowId;

import androidx.collection.LongSparseArray;
import androidx.collection.SimpleArrayMap;
import androidx.core.view.ViewCompat;
import androidx.transition.Scene;

import com.melbetra.iptv.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

public final
class SceneTransitionManager {
    /**
     * Roots whose transition has begun but has not reached its pre-draw yet; being in this list
     * makes a further beginTransition on that root return early. Roots leave the list in onPreDraw
     * or onViewDetachedFromWindow.
     */
    public static final ArrayList<ViewGroup> sceneRoots = new ArrayList<>();
    /**
     * Per-thread map from scene root to the transitions running on it, held only weakly, so it can
     * be collected and is then rebuilt empty by getRunningTransitions.
     */
    public static final ThreadLocal<WeakReference<IndexedMap<ViewGroup, ArrayList<ViewTransition>>>>
        runningTransitions = new ThreadLocal<>();
    /**
     * Used when beginTransition gets a null transition; beginTransition calls clone() on it rather
     * than using the shared instance directly.
     */
    public static final DefaultTransition defaultTransition = new DefaultTransition();

    public static
    void beginTransition(ViewGroup sceneRoot, ViewTransition transition) {
        final ArrayList<ViewTransition> chooseRunningTransitions;
        ArrayList<ViewGroup> transitions;

        transitions = SceneTransitionManager.sceneRoots;
        // A root already waiting for its pre-draw is skipped, so two quick calls on one root give
        // only one transition: the first.
        if (transitions.contains(sceneRoot)) {
            return;
        }

        // A detached root is skipped, since without a window it gets no pre-draw pass to start the
        // transition.
        final boolean isAttachedToWindow = ViewCompat.isAttachedToWindow(sceneRoot);
        if (!isAttachedToWindow) {
            return;
        }

        transitions.add(sceneRoot);

        if (transition == null) {
            transition = defaultTransition;
        }

        ViewTransition clone = transition.clone();
        // Transitions already running on this root are paused before the start values are
        // captured; PreDrawStarter resumes them after the end values are captured.
        chooseRunningTransitions = getRunningTransitions().get(sceneRoot);
        if (chooseRunningTransitions != null && chooseRunningTransitions.size() > 0) {
            for (ViewTransition value : chooseRunningTransitions) {
                value.pause(sceneRoot);
            }
        }

        if (clone != null) {
            // true marks these as start values; the pre-draw pass captures end values with false.
            clone.captureValues(sceneRoot, true);
        }

        Scene currentScene = (Scene) sceneRoot.getTag(R.id.transition_current_scene);
        if (currentScene != null) {
            throw null;
        }

        sceneRoot.setTag(R.id.transition_current_scene, null);
        if (clone != null) {
            // The starter listens for both pre-draw and detach, so whichever comes first
            // unregisters both listeners and takes the root out of sceneRoots.
            SceneTransitionManager.PreDrawStarter starter = new SceneTransitionManager.PreDrawStarter();
            starter.transition = clone;
            starter.sceneRoot = sceneRoot;
            sceneRoot.addOnAttachStateChangeListener(starter);
            sceneRoot.getViewTreeObserver().addOnPreDrawListener(starter);
        }
    }

    /**
     * Returns this thread's root-to-transitions map. It creates and stores a fresh empty map when
     * none was set or the weakly held one was collected, so callers on different threads see
     * different maps.
     */
    public static
    IndexedMap<ViewGroup, ArrayList<ViewTransition>> getRunningTransitions() {
        IndexedMap<ViewGroup, ArrayList<ViewTransition>> transitions;
        ThreadLocal<WeakReference<IndexedMap<ViewGroup, ArrayList<ViewTransition>>>> threadLocal = runningTransitions;
        WeakReference<IndexedMap<ViewGroup, ArrayList<ViewTransition>>> weakReference = threadLocal.get();

        if (weakReference != null) {
            transitions = weakReference.get();
        } else {
            transitions = null;
        }

        if (transitions != null) {
            return transitions;
        } else {
            transitions = new IndexedMap<>();
            //  Sets a new value for the {@link ThreadLocal} variable for the current Thread.
            threadLocal.set(new WeakReference<>(transitions));
            return transitions;
        }
    }

    /**
     * One-shot listener that pairs a root with the transition begun on it; both fields must be set
     * before it is registered, as beginTransition does.
     */
    public static final
    class PreDrawStarter implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
        public ViewGroup sceneRoot;
        public ViewTransition transition;

        @Override
        public final boolean onPreDraw() {
            final ViewGroup sceneRoot = this.sceneRoot;
            // Unregisters itself from both listeners first, so this work runs once per
            // beginTransition however many frames follow.
            ViewTreeObserver viewTreeObserver = sceneRoot.getViewTreeObserver();
            viewTreeObserver.removeOnPreDrawListener(this);
            sceneRoot.removeOnAttachStateChangeListener(this);

            ArrayList<ViewGroup> sceneRoots = SceneTransitionManager.sceneRoots;
            // Goes on only if the root was still pending; if a detach already removed it, nothing
            // starts, but true is still returned so the frame draws.
            if (sceneRoots.remove(sceneRoot)) {
                final IndexedMap<ViewGroup, ArrayList<ViewTransition>> runningTransitions =
                        SceneTransitionManager.getRunningTransitions();
                ArrayList<ViewTransition> transitions = runningTransitions.get(sceneRoot);

                ArrayList<ViewTransition> copy;
                // Snapshot of the transitions running before this one is added, so that only those
                // are resumed below; null when there were none.
                if (transitions == null) {
                    transitions = new ArrayList<>();
                    runningTransitions.put(sceneRoot, transitions);
                    copy = null;
                } else if (transitions.size() > 0) {
                    copy = new ArrayList<>(transitions);
                } else {
                    copy = null;
                }

                final ViewTransition transition = this.transition;
                // Registers the new transition as running on this root, and adds a listener that
                // takes it out of the list and unregisters itself when the transition ends.
                transitions.add(transition);
                transition.addListener(new TransitionEndListener() {
                    @Override
                    public final void onTransitionEnd(ViewTransition ended) {
                        ViewGroup root = PreDrawStarter.this.sceneRoot;
                        runningTransitions.get(root).remove(ended);
                        ended.removeListener(this);
                    }
                });
                // false captures the end values; the transitions paused in beginTransition stay
                // paused through both captures and are resumed only after this one.
                transition.captureValues(sceneRoot, false);
                if (copy != null) {
                    for (ViewTransition running : copy) {
                        running.resume(sceneRoot);
                    }
                }

                // Fresh parallel lists: entry k of startValuesList and entry k of endValuesList
                // always form one pair, with null on the side where a view has no counterpart.
                transition.startValuesList = new ArrayList<>();
                transition.endValuesList = new ArrayList<>();
                CapturedValues startValues = transition.startValues;
                CapturedValues endValues = transition.endValues;
                // Working copies of the values keyed by view; a matched view is removed from them
                // so it is paired at most once, and whatever is left counts as unmatched.
                IndexedMap startVals = new IndexedMap<>(startValues.viewValues);
                IndexedMap endVals = new IndexedMap<>(endValues.viewValues);

                // Pair start and end values in the transition's match order.
                int i = 0;
                while (true) {
                    int[] matchOrder = transition.matchOrder;
                    if (i >= matchOrder.length) {
                        break;
                    }

                    // 1 matches by the same View instance, 2 by name key, 3 by int id and 4 by
                    // long item id, and any other value is skipped. Earlier entries win because
                    // matched views leave the working maps; with matchOrder {3, 1}, views with the
                    // same id pair first and the remaining ones are then matched by instance.
                    switch (matchOrder[i]) {
                        case 1:
                            // Walks backwards because removeAt shifts later indices; a start view
                            // with no end entry stays in startVals for the leftover pass.
                            for (int index = startVals.size() - 1; index >= 0; --index) {
                                View view = (View) startVals.keyAt(index);
                                if (view != null && transition.isValidTarget(view)) {
                                    CapturedViewValues endInfo = (CapturedViewValues) endVals.remove(view);
                                    if (endInfo != null && transition.isValidTarget(endInfo.view)) {
                                        CapturedViewValues startInfo = (CapturedViewValues) startVals.removeAt(index);
                                        transition.startValuesList.add(startInfo);
                                        transition.endValuesList.add(endInfo);
                                    }
                                }
                            }
                            break;
                        case 2:
                            SimpleArrayMap nameValues = startValues.nameValues;
                            int count = nameValues.size();

                            // Pairs views stored under the same name key at start and end, even
                            // when they are different View objects; both must still have values in
                            // the working maps.
                            for (int viewIdx = 0; viewIdx < count; ++viewIdx) {
                                View startView = (View) nameValues.valueAt(viewIdx);
                                if (startView != null && transition.isValidTarget(startView)) {
                                    Object name = nameValues.keyAt(viewIdx);
                                    View endView = endValues.nameValues.get(name);
                                    if (endView != null && transition.isValidTarget(endView)) {
                                        CapturedViewValues startInfo = (CapturedViewValues) startVals.get(startView);
                                        CapturedViewValues endInfo = (CapturedViewValues) endVals.get(endView);
                                        if (startInfo != null && endInfo != null) {
                                            transition.startValuesList.add(startInfo);
                                            transition.endValuesList.add(endInfo);
                                            startVals.remove(startView);
                                            endVals.remove(endView);
                                        }
                                    }
                                }
                            }
                            break;
                        case 3:
                            SparseArray<View> startIdValues = startValues.idValues;
                            SparseArray<View> endIdValues = endValues.idValues;
                            int idCount = startIdValues.size();

                            // Same as the name pass but keyed by int id: a start view stored under
                            // key 42 pairs with the end view stored under 42.
                            for (int idIdx = 0; idIdx < idCount; ++idIdx) {
                                View startView = startIdValues.valueAt(idIdx);
                                if (startView != null && transition.isValidTarget(startView)) {
                                    View endView = endIdValues.get(startIdValues.keyAt(idIdx));
                                    if (endView != null && transition.isValidTarget(endView)) {
                                        CapturedViewValues startInfo = (CapturedViewValues) startVals.get(startView);
                                        CapturedViewValues endInfo = (CapturedViewValues) endVals.get(endView);
                                        if (startInfo != null && endInfo != null) {
                                            transition.startValuesList.add(startInfo);
                                            transition.endValuesList.add(endInfo);
                                            startVals.remove(startView);
                                            endVals.remove(endView);
                                        }
                                    }
                                }
                            }
                            break;
                        case 4:
                            LongSparseArray<View> startItemIds = startValues.itemIdValues;
                            int itemCount = startItemIds.size();

                            // Same pairing again, keyed by the long item id from the
                            // LongSparseArray.
                            for (int itemIdx = 0; itemIdx < itemCount; ++itemIdx) {
                                View startView = startItemIds.valueAt(itemIdx);
                                if (startView != null && transition.isValidTarget(startView)) {
                                    long itemId = startItemIds.keyAt(itemIdx);
                                    View endView = endValues.itemIdValues.get(itemId);
                                    if (endView != null && transition.isValidTarget(endView)) {
                                        CapturedViewValues startInfo = (CapturedViewValues) startVals.get(startView);
                                        CapturedViewValues endInfo = (CapturedViewValues) endVals.get(endView);
                                        if (startInfo != null && endInfo != null) {
                                            transition.startValuesList.add(startInfo);
                                            transition.endValuesList.add(endInfo);
                                            startVals.remove(startView);
                                            endVals.remove(endView);
                                        }
                                    }
                                }
                            }
                            break;
                    }

                    ++i;
                }

                // Leftover start values belong to views that disappear, and each valid one gets a
                // null end partner; views failing isValidTarget are dropped.
                for (int index = 0; index < startVals.size(); ++index) {
                    CapturedViewValues startInfo = (CapturedViewValues) startVals.valueAt(index);
                    if (transition.isValidTarget(startInfo.view)) {
                        transition.startValuesList.add(startInfo);
                        transition.endValuesList.add(null);
                    }
                }

                // Leftover end values belong to appearing views and get a null start partner; the
                // two lists are filled in the opposite order here but still grow together.
                for (int index = 0; index < endVals.size(); ++index) {
                    CapturedViewValues endInfo = (CapturedViewValues) endVals.valueAt(index);
                    if (transition.isValidTarget(endInfo.view)) {
                        transition.endValuesList.add(endInfo);
                        transition.startValuesList.add(null);
                    }
                }

                IndexedMap runningAnimators = ViewTransition.getRunningAnimators();
                int animatorCount = runningAnimators.size();
                WindowId windowId = sceneRoot.getWindowId();

                // Cancel or drop running animators on this window that the new transition replaces.
                for (int index = animatorCount - 1; index >= 0; --index) {
                    Animator animator = (Animator) runningAnimators.keyAt(index);
                    if (animator != null) {
                        ViewTransition.AnimationInfo info = (ViewTransition.AnimationInfo) runningAnimators.get(animator);
                        if (info != null) {
                            View view = info.view;
                            if (view != null) {
                                WindowIdKey holder = info.windowIdHolder;
                                // Only animators started for this root's window are considered;
                                // the window is compared through the WindowIdWrapper kept in the
                                // animation info.
                                if (holder instanceof WindowIdWrapper && ((WindowIdWrapper) holder).windowId.equals(windowId)) {
                                    CapturedViewValues startInfo = transition.getTransitionValues(view, true);
                                    CapturedViewValues endInfo = transition.getMatchedTransitionValues(view, true);
                                    // Falls back to the raw end values captured for the view when
                                    // neither lookup on the transition finds it.
                                    if (startInfo == null && endInfo == null) {
                                        endInfo = transition.endValues.viewValues.get(view);
                                    }

                                    // An overlapping animator is replaced only if its own
                                    // transition says that going from its recorded values to the
                                    // new end values needs animating. One that has not started is
                                    // just removed from the map, and one that has started is
                                    // cancelled.
                                    if ((startInfo != null || endInfo != null)
                                            && info.transition.isTransitionRequired(info.values, endInfo)) {
                                        if (!animator.isRunning() && !animator.isStarted()) {
                                            runningAnimators.remove(animator);
                                        } else {
                                            animator.cancel();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Builds animators from the full captures and the paired lists, then starts them;
                // the true returned below lets this frame draw.
                transition.createAnimators(sceneRoot, transition.startValues, transition.endValues,
                        transition.startValuesList, transition.endValuesList);
                transition.runAnimators();
            }

            return true;
        }

        /**
         * Attaching needs no action; only detach matters, because it cancels a start that is still
         * pending.
         */
        @Override
        public final void onViewAttachedToWindow(View view) {
        }

        @Override
        public final void onViewDetachedFromWindow(View view) {
            // The root detached before its pre-draw: unregisters both listeners, frees the root
            // for a later beginTransition, resumes the transitions paused in beginTransition, and
            // clears the unstarted transition's values through clearValues(true).
            ViewGroup root = this.sceneRoot;
            ViewTreeObserver viewTreeObserver = root.getViewTreeObserver();
            viewTreeObserver.removeOnPreDrawListener(this);
            root.removeOnAttachStateChangeListener(this);
            ArrayList<ViewGroup> roots = sceneRoots;
            ViewGroup currentRoot = this.sceneRoot;
            roots.remove(currentRoot);
            ArrayList<ViewTransition> transitions = SceneTransitionManager.getRunningTransitions().get(currentRoot);
            if (transitions != null && transitions.size() > 0) {
                for (ViewTransition running : transitions) {
                    running.resume(currentRoot);
                }
            }

            this.transition.clearValues(true);
        }
    }
}
