/*
 * Converts between store and view types for the controller's binder. States become view models
 * field by field, view events become store intents and store labels become view outputs. Each
 * function returns a value for every input it handles, so the mapNotNull calls that use them drop
 * nothing.
 */
package es.dratetor.tiivii.core.features.ar.mapper

import es.dratetor.tiivii.core.features.ar.store.ArStore
import es.dratetor.tiivii.core.features.ar.view.ArView

internal val STATE_TO_MODEL: (ArStore.State) -> ArView.Model = {
	ArView.Model(
		contentId = it.contentId,
		payload = it.payload,
		loading = it.loading
	)
}

internal val EVENT_TO_INTENT: (ArView.Event) -> ArStore.Intent = {
	when (it) {
		is ArView.Event.GetPayload -> {
			ArStore.Intent.GetPayload(it.contentId)
		}
	}
}

internal val LABEL_TO_OUTPUT: (ArStore.Label) -> ArView.Output = {
	when (it) {
		is ArStore.Label.UnexpectedError -> {
			ArView.Output.UnexpectedError(it.code)
		}
	}
}
