package es.dratetor.tiivii.detail.tv

import java.io.Serializable
import kotlin.collections.ArrayDeque

/**
 * Data class, so equality and hashing follow the contents of the deque.
 */
data class Serial(
    val dequeue: ArrayDeque<Int>
): Serializable
