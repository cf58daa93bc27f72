/*
 * Defines the contract for the legal-conditions screen through MviView. The view renders Model and
 * emits Event values, and Output lists the outcomes the screen can report, separately from the
 * MviView type parameters.
 */
package es.dratetor.tiivii.user.legal.view

import com.arkivanov.mvikotlin.core.view.MviView
import es.dratetor.tiivii.core.util.LoadingModel

interface LegalView: MviView<LegalView.Model, LegalView.Event> {

    sealed class Event {

        data class ReloadLegalConditions(val language: String): Event()

        /**
         * Acceptance carries the user's data-collection choice with it.
         */
        data class AcceptConditions(val isDataCollectionAllowed: Boolean): Event()

        object RejectConditions: Event()
    }

    data class Model(
        val legalText: String?,
        val legalTextLanguage: String?,
        val loadingLegalText: LoadingModel.ViewModel.LoadState
    )

    sealed class Output {

        object AcceptedLegalConditions: Output()

        data class UnexpectedError(val code: String): Output()

        object UserSessionExpired: Output()

        object RequestTimedOut: Output()

        data class IllegalOperationError(val reason: String): Output()
    }
}
