/*
 * Holds one batch of fragment operations together with back-stack and breadcrumb metadata. addOp
 * appends an Op and stamps it with the record's four current animation ids. Because these values
 * are copied when the op is added, the animations must be set before the ops they belong to are
 * added; later changes leave earlier ops as they were.
 */
package unnamed;

import java.util.ArrayList;

import androidx.lifecycle.Lifecycle;

public abstract
class TransactionRecord {
    public int breadCrumbShortTitleRes;
    public CharSequence breadCrumbTitle;
    /**
     * Must be non-null before addOp is called, since addOp appends to it without a check.
     */
    public ArrayList<TransactionRecord.Op> ops;
    public String name;
    public int breadCrumbTitleRes;
    public int enterAnim;
    public int exitAnim;
    public int popEnterAnim;
    public int popExitAnim;
    public int index;
    public boolean addToBackStack;
    public CharSequence breadCrumbShortTitle;
    public ArrayList<String> sharedElementSourceNames;
    public ArrayList<String> sharedElementTargetNames;
    public boolean reorderingAllowed;

    public final void addOp(TransactionRecord.Op op) {
        ops.add(op);
        op.enterAnim = enterAnim;
        op.exitAnim = exitAnim;
        op.popEnterAnim = popEnterAnim;
        op.popExitAnim = popExitAnim;
    }

    public static final
    class Op {
        public int cmd;
        public FragmentHost fragment;
        public Lifecycle.State oldMaxState;
        public Lifecycle.State currentMaxState;
        public int enterAnim;
        public int exitAnim;
        public int popEnterAnim;
        public int popExitAnim;

        /**
         * Both max lifecycle states start at RESUMED; the no-argument constructor leaves them
         * null, with cmd 0 and no fragment.
         */
        public Op(int i, FragmentHost fragmentHost) {
            this.cmd = i;
            this.fragment = fragmentHost;
            this.oldMaxState = Lifecycle.State.RESUMED;
            this.currentMaxState = Lifecycle.State.RESUMED;
        }

        public Op() {}
    }
}
