package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

// kotlinx.coroutines' own JobNode is built on JobSupport (its _state and EMPTY_ACTIVE private),
// Incomplete, NodeList, internal.LockFreeLinkedListNode (its _next and _removedRef private) and
// internal.Removed: internal or private to kotlinx-coroutines-core, and a JobSupport only ever holds
// its own JobNode, so JobNode can't be pointed at them. Only the members that JobNode names, so that
// it compiles; nothing builds a JobNode.

abstract class LockFreeLinkedListNode {
    abstract fun next(): Any

    abstract fun finishRemoval()

    companion object {
        lateinit var nextUpdater: AtomicReferenceFieldUpdater<LockFreeLinkedListNode, Any>
        lateinit var removedRefUpdater: AtomicReferenceFieldUpdater<LockFreeLinkedListNode, Removed?>
    }
}

abstract class HandlerNode : LockFreeLinkedListNode()

class Removed(@JvmField val node: LockFreeLinkedListNode)

interface IncompleteState {
    val isActive: Boolean
    val parent: HandlerList?
}

abstract class HandlerList : LockFreeLinkedListNode(), IncompleteState

abstract class JobBase {
    abstract fun state(): Any?

    companion object {
        lateinit var stateUpdater: AtomicReferenceFieldUpdater<JobBase, Any?>
    }
}

object JobStates {
    lateinit var emptyActive: IncompleteState
}
