/*
 * Keeps a FIFO queue in a ring buffer, where head is the next slot to read and tail the next slot
 * to write, and both wrap to 0 past the last index. The isFull flag tells a full ring from an
 * empty one, since both have head equal to tail. offer doubles the array before writing when the
 * ring is full, and poll clears the slot it reads.
 */
package com.badoo.reaktive.utils.queue

/**
 * This is just an array wrapped in a queue facade.
 */
internal class ArrayQueue<T> : Queue<T> {

    private var queue: Array<T?> = createArray(INITIAL_CAPACITY)

    private var head: Int = 0
    private var tail: Int = 0
    private var isFull: Boolean = false

    override val isEmpty: Boolean
        get() = (head == tail) && !isFull

    override val peek: T
        get() = queue[head] as T

    override val size: Int
        get() =
            when {
                isFull -> queue.size
                // When the write position has wrapped behind head, the items run to the array end
                // and restart at 0; for example, capacity 8, head 6 and tail 2 give 2 + 8 - 6 = 4.
                tail >= head -> tail - head
                else -> tail + queue.size - head
            }

    override fun offer(item: T) {
        // Growing first means tail always points at a free slot when the item is written.
        ensureCapacity()
        val array = queue
        array[tail] = item
        tail++
        if (tail > array.lastIndex) {
            tail = 0
        }
        // Tail meeting head after a write means every slot is taken, and without the flag size and
        // isEmpty would report zero.
        if (tail == head) {
            isFull = true
        }
    }

    override fun poll(): T? {
        val result = peek
        val array = queue
        array[head] = null
        // On an empty ring head is not moved, so head and tail stay equal.
        if (head != tail || isFull) {
            head++
            isFull = false
            if (head > array.lastIndex) {
                head = 0
            }
        }

        return result
    }

    override fun clear() {
        with(queue) {
            for (i in indices) {
                this[i] = null
            }
        }
        head = 0
        tail = 0
        isFull = false
    }

    override fun iterator(): Iterator<T> =
        object : Iterator<T> {
            // Size and start are captured once, and the walk wraps at the end of the array just as
            // poll does.
            private var counter = size
            private val lastIndex = queue.lastIndex
            private var index = head

            override fun hasNext(): Boolean = counter > 0

            override fun next(): T {
                if (!hasNext()) {
                    throw NoSuchElementException()
                }

                val next = queue[index]
                counter--
                index++
                if (index > lastIndex) {
                    index = 0
                }

                return next as T
            }
        }

    private fun ensureCapacity() {
        if (!isFull) {
            return
        }

        isFull = false

        val array = createArray<T>(queue.size shl 1)
        val oldArray = queue
        // Unrolls the ring so the oldest item lands at index 0; for example, capacity 8 and head 3
        // move slots 3..7 to 0..4, then slots 0..2 to 5..7.
        oldArray.copyInto(array, 0, head, oldArray.size)
        oldArray.copyInto(array, oldArray.size - head, 0, head)

        // The queue field still holds the old array here, so tail becomes the old capacity, which
        // is the item count.
        tail = queue.size
        head = 0
        queue = array
    }

    companion object {
        const val INITIAL_CAPACITY = 8

        @Suppress("UNCHECKED_CAST")
        private fun <T> createArray(size: Int): Array<T?> =
            arrayOfNulls<Any>(size) as Array<T?>
    }
}
