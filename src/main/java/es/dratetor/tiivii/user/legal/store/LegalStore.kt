/*
 * Declares the MVIKotlin store contract for the legal-conditions screen: the intents it accepts,
 * the state it exposes, the labels it publishes and one internal action.
 */
package es.dratetor.tiivii.user.legal.store

import com.arkivanov.mvikotlin.core.store.Store
import es.dratetor.tiivii.core.util.LoadingModel

interface LegalStore : Store<LegalStore.Intent, LegalStore.State, LegalStore.Label> {
	sealed class Intent {
		data class AcceptConditions(val isDataRecollectionAllowed: Boolean) : Intent()
		object RejectConditions : Intent()
		data class ReloadLegalConditions(val language: String) : Intent()
	}

	/**
	 * Text and language are nullable, so a state can exist before any legal text has arrived.
	 */
	data class State(
		val legalText: String?,
		val legalTextLanguage: String?,
		val loadingLegalText: LoadingModel.Model.LoadState
	)

	/**
	 * Labels are one-off events published by the store rather than kept in State.
	 */
	sealed class Label {
		object AcceptedLegalConditions : Label()
		data class UnexpectedError(val code: String) : Label()
		object UserSessionExpired : Label()
		object RequestTimedOut : Label()
		data class IllegalOperationError(val reason: String) : Label()
	}

	sealed class Action {
		object GetLegalText : Action()
	}
}
