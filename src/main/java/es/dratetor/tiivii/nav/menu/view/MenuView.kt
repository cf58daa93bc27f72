/*
 * Defines a menu screen for MviKotlin: it renders a Model holding the menu sections, their load
 * state, the chosen section and optional link and contact strings, and it emits Events to reload
 * or pick a section.
 */
package es.dratetor.tiivii.nav.menu.view

import com.arkivanov.mvikotlin.core.view.MviView
import es.dratetor.tiivii.core.layout.model.section.ViewModel
import es.dratetor.tiivii.core.util.LoadingModel

interface MenuView : MviView<MenuView.Model, MenuView.Event> {

    /**
     * These three outcomes are kept apart from the view's Events; only UnexpectedError carries
     * data, a code string.
     */
    sealed class Output {
        object UserSessionExpired : Output()
        data class UnexpectedError(val code: String) : Output()
        object RequestTimedOut : Output()
    }

    // ------------------------------------------- VIEW EVENTS ---------------------------------------------- //

    sealed class Event {
        object Reload : Event()
        /**
         * The chosen section is carried whole, so the handler needs no index lookup into the
         * sections list.
         */
        data class SelectSection(val section: ViewModel.Section) : Event()
    }
    // ------------------------------------------------------------------------------------------------------ //

    data class Model(
        val language: String,
        val sections: List<ViewModel.Section>?,
        val loadingSections: LoadingModel.ViewModel.LoadState,
        val selectedSection: ViewModel.Section?,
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
}
