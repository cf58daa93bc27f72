/*
 * Translates between the legal-conditions store and its view. Store state becomes a view model,
 * view events become store intents, and store labels become view outputs. Each mapper is a
 * standalone lambda with no shared state.
 */
package es.dratetor.tiivii.user.legal.binder

import es.dratetor.tiivii.user.legal.store.LegalStore
import es.dratetor.tiivii.user.legal.view.LegalView

val STATE_TO_MODEL: (state: LegalStore.State) -> LegalView.Model = { state ->
	LegalView.Model(
		state.legalText,
		state.legalTextLanguage,
		state.loadingLegalText.toViewModel()
	)
}

/**
 * The view's isDataCollectionAllowed flag is passed on as the store's differently named
 * isDataRecollectionAllowed field.
 */
val EVENT_TO_INTENT: (event: LegalView.Event) -> LegalStore.Intent = {
	when (it) {
		is LegalView.Event.AcceptConditions ->
			LegalStore.Intent.AcceptConditions(isDataRecollectionAllowed = it.isDataCollectionAllowed)

		is LegalView.Event.RejectConditions ->
			LegalStore.Intent.RejectConditions

		is LegalView.Event.ReloadLegalConditions ->
				LegalStore.Intent.ReloadLegalConditions(it.language)
	}
}

val LABEL_TO_OUTPUT: (label: LegalStore.Label) -> LegalView.Output = {
	when (it) {
		is LegalStore.Label.IllegalOperationError ->
			LegalView.Output.IllegalOperationError(it.reason)

		is LegalStore.Label.UnexpectedError ->
			LegalView.Output.UnexpectedError(it.code)

		// Object labels are matched by equality rather than `is`. Because Label is sealed, adding
		// a label breaks this exhaustive when until it gets a branch.
		LegalStore.Label.AcceptedLegalConditions -> LegalView.Output.AcceptedLegalConditions

		LegalStore.Label.RequestTimedOut -> LegalView.Output.RequestTimedOut

		LegalStore.Label.UserSessionExpired -> LegalView.Output.UserSessionExpired
	}
}
