/*
 * Defines the menu store contract on MVIKotlin: callers send Intent values to reload or select a
 * section by id, observe State, and get Label events for session expiry, timeouts or error codes.
 */
package es.dratetor.tiivii.nav.menu.store

import com.arkivanov.mvikotlin.core.store.Store
import es.dratetor.tiivii.core.layout.model.section.Model
import es.dratetor.tiivii.core.util.LoadingModel

interface MenuStore : Store<MenuStore.Intent, MenuStore.State, MenuStore.Label> {

	sealed class Intent {
		object Reload : Intent()
		data class SelectSection(val sectionId: String) : Intent()
	}

	data class State(
		val language: String,

		val sections: List<Model.Section>?,
		val loadingSections: LoadingModel.Model.LoadState,
		val selectedSection: Model.Section?,

		val studioUrl: String?,
		val supportEmail: String?,
		val tutorialUrl: String?,
		val privacyStatementUrl: String?,
		val termsAndConditionsUrl: String?,
		val legalText: String?,
		val iosAppUrl: String?,
		val androidAppUrl: String?,
		val faqUrl: String?
	)

	sealed class Label {
		object UserSessionExpired : Label()
		object RequestTimedOut: Label()
		data class UnexpectedError(val code: String) : Label()
	}

	/**
	 * Action is not one of the Store type parameters, so callers never send it; it names work run
	 * inside the store.
	 */
	sealed class Action {
		object GetOrderedSections : Action()
		object GetUserLanguage : Action()
		object GetDeclarations : Action()
		object GetConfigValues : Action()
		object GetAppLink : Action()
	}
}
