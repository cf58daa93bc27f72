/*
 * Receives a View and the Lifecycle it belongs to once both are ready for binding.
 */
package es.dratetor.tiivii.core.util

import com.arkivanov.mvikotlin.core.lifecycle.Lifecycle

interface ViewBinder<Event : Any, Model : Any, out Output : Any> {
    fun onBindReady(view: View<Event, Model, Output>, viewLifecycle: Lifecycle)
}
