/*
 * Declares the contract of a store that loads a payload string for an integer content id.
 */
package es.dratetor.tiivii.core.features.ar.store

import com.arkivanov.mvikotlin.core.store.Store

interface ArStore : Store<ArStore.Intent, ArStore.State, ArStore.Label> {

    sealed class Intent {
        data class GetPayload(val contentId: Int) : Intent()
    }

    /**
     * A null contentId and payload mean that no request has finished yet.
     */
    data class State(
        val contentId: Int?,
        val payload: String?,
        val loading: Boolean
    )

    sealed class Label {
        data class UnexpectedError(val code: String) : Label()
    }

    sealed class Action
}
