/*
 * Base for handler nodes attached to a job. Each node reports itself active and has no parent
 * list. When the job's state is the node itself, execute detaches it by swapping that state to the
 * shared empty active state. When the state reports a parent list, execute instead marks the node
 * removed by lock-free linking. The job field is lateinit and must be assigned before execute or
 * toString runs.
 */
package unnamed

abstract class JobNode : HandlerNode(), Action, IncompleteState {
    final override val isActive: Boolean get() = true
    final override val parent: HandlerList? get() = null

    lateinit var job: JobBase
        set

    // Removes this node from the job's state, or unlinks it from the handler list it sits in.
    final override fun execute() {
        val currentJob = job
        while (true) {
            val state = currentJob.state()
            // A state that is not a JobNode may be a handler list holding this node; any other
            // state means there is nothing to detach.
            if (state !is JobNode) {
                if (state is IncompleteState && state.parent != null) {
                    while (true) {
                        val nextNode = next()
                        // A Removed successor means this node is already marked, so there is no
                        // work left.
                        if (nextNode is Removed) {
                            val removedByJob = nextNode.node
                            return
                        }
                        if (nextNode === this) return
                        nextNode as LockFreeLinkedListNode
                        // One Removed wrapper is cached per successor node and reused by later
                        // attempts.
                        var removed = LockFreeLinkedListNode.removedRefUpdater.get(nextNode) as Removed?
                        if (removed == null) {
                            removed = Removed(nextNode)
                            LockFreeLinkedListNode.removedRefUpdater.lazySet(nextNode, removed)
                        }
                        do {
                            // Swapping next to the wrapper marks this node as logically deleted.
                            // The retry loop repeats only while next is unchanged; otherwise the
                            // outer read starts over.
                            if (LockFreeLinkedListNode.nextUpdater.compareAndSet(this, nextNode, removed)) {
                                nextNode.finishRemoval()
                                return
                            }
                        } while (LockFreeLinkedListNode.nextUpdater.get(this) === nextNode)
                    }
                }
                return
            }
            // A different single node owns the job's state, so this node is not attached there.
            if (state !== this) return
            val empty = JobStates.emptyActive
            do {
                // The inner loop retries while the state is still this node. If the state changes,
                // the outer loop re-reads it.
                if (JobBase.stateUpdater.compareAndSet(currentJob, state, empty)) return
            } while (JobBase.stateUpdater.get(currentJob) === state)
        }
    }

    /**
     * Prints the class name with the hex addresses of the node and its job.
     */
    final override fun toString() =
        "${javaClass.simpleName}@${DebugStrings.hexAddress(this)}" + "[job@${DebugStrings.hexAddress(job)}]"
}
