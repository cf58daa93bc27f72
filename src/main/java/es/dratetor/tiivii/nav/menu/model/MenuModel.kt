/*
 * Holds nullable help and support links, plus legal declaration links and text, for the menu.
 */
package es.dratetor.tiivii.nav.menu.model

sealed class MenuModel {
	sealed class Model {
		data class Config(
			val faqUrl: String?,
			val supportEmail: String?,
			val tutorialUrl: String?
		)

		data class Declarations(
			val privacyStatementUrl: String?,
			val termsAndConditionsUrl: String?,
			val legalText: String?
		)
	}
}
