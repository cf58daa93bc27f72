package es.dratetor.tiivii.detail.tv

import java.io.Serializable
import kotlin.collections.ArrayDeque

/**
 * Data class, so equality and hashing follow the contents of the deque. Kotlin's ArrayDeque is not
 * Serializable, so the contents are held in an ArrayList, which is.
 */
data class Serial(
    private val items: ArrayList<Int>
): Serializable {
    constructor(dequeue: ArrayDeque<Int>) : this(ArrayList(dequeue))

    val dequeue: ArrayDeque<Int> get() = ArrayDeque(items)
}
