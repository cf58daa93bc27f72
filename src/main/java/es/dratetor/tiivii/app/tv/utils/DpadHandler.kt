/*
 * Keeps one process-wide registry of key-code callbacks. Callers register a closure for one or
 * more key codes and get back a string id, and key presses passed to onKeyDown run every callback
 * whose codes include the pressed key, in registration order. Single-use callbacks are dropped
 * after their first run. The others stay until they are removed by id.
 */
package es.dratetor.tiivii.app.tv.utils

import android.view.KeyEvent

object DpadHandler {
    data class Listener(val id: String, val keyCode: List<Int>, val work: () -> Unit, val singleUse: Boolean, val propagate: Boolean)

    private val listeners: MutableList<Listener> = mutableListOf()
    private var nextId = 0

    fun setListener(keyCode: List<Int>, singleUse: Boolean = false, propagate: Boolean = false, work: () -> Unit): String {
        // Ids are never reused: one built from the list's size repeated a live listener's id after
        // a removal, and removing by it then dropped the wrong listener.
        val id = "listener-${nextId++}"

        this.listeners.add(Listener(id, keyCode, work, singleUse, propagate))

        return id
    }

    /**
     * Same as the list overload, but wraps the single key code in a one-element list.
     */
    fun setListener(keyCode: Int, singleUse: Boolean = false, propagate: Boolean = false, work: () -> Unit): String {
        val id = "listener-${nextId++}"

        this.listeners.add(Listener(id, listOf( keyCode), work, singleUse, propagate))

        return id
    }

    /**
     * An unknown id is ignored. Because ids are unique, at most one listener is removed.
     */
    fun removeListener(listenerId: String) {
        listeners.firstOrNull { listener -> listener.id == listenerId }?.let {
            this.listeners.remove(it)
        }
    }

    fun onKeyDown(keyCode: Int, event: KeyEvent?) {
        val listeners = this.listeners.iterator()

        while (listeners.hasNext()) {
            val listener = listeners.next()

            if (listener.keyCode.contains(keyCode)) {
                listener.work()

                if (listener.singleUse) {
                    // Removing through the iterator lets the list shrink while it is being walked;
                    // calling listeners.remove here would throw ConcurrentModificationException.
                    listeners.remove()
                }
            }
        }
    }
}
