/*
 * Declares the AR screen's MVI contract: a model with content id, payload and loading flag, a
 * payload request event, and an error output.
 */
package es.dratetor.tiivii.core.features.ar.view

import com.arkivanov.mvikotlin.core.view.MviView

interface ArView : MviView<ArView.Model, ArView.Event> {
	data class Model(
		val contentId: Int?,
		val payload: String?,
		val loading: Boolean
	)
	
	sealed class Event {
		data class GetPayload(val contentId: Int) : Event()
	}
	
	sealed class Output {
		data class UnexpectedError(val code: String) : Output()
	}
}
