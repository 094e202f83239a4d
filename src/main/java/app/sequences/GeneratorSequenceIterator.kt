package app.sequences

import java.util.NoSuchElementException

/**
 * Iterator over a [GeneratorSequence]: the first item is the sequence's initial value, each further
 * item is computed from the previous one, until `null` is returned.
 */
class GeneratorSequenceIterator<T : Any>(sequence: GeneratorSequence<T>) : Iterator<T> {
    // -2: not started, -1: item handed out, 0: no more items, 1: item ready
    private var state = -2
    private val sequence: GeneratorSequence<T> = sequence
    private var nextItem: T? = null

    private fun calcNext() {
        // The first call uses the initial value and later calls derive from the previous item.
        // This is why next() keeps nextItem.
        val next = if (state == -2) sequence.getInitialValue() else sequence.getNextValue(nextItem!!)
        nextItem = next
        // Once a null is returned, state stays 0 and no further values are requested.
        state = if (next == null) 0 else 1
    }

    override fun next(): T {
        // Both methods advance only when state is negative, so repeated hasNext() calls never skip
        // an item.
        if (state < 0) calcNext()
        if (state == 0) throw NoSuchElementException()
        val result = nextItem
        // Do not clean nextItem (to avoid keeping reference on yielded instance) -- need to keep state for getNextValue
        state = -1
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    override fun hasNext(): Boolean {
        if (state < 0) calcNext()
        return state == 1
    }
}
