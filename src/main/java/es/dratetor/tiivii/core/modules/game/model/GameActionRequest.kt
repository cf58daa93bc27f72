/*
 * Holds an optional NetworkError per action kind; hasFailed is true when any of the three is
 * non-null.
 */
package es.dratetor.tiivii.core.modules.game.model

import es.dratetor.tiivii.core.error.NetworkError

data class GameActionRequest(
    val hasDefaultFailed: NetworkError? = null,
    val hasInGameFailed: NetworkError? = null,
    val hasGameBunchFailed: NetworkError? = null
) {

    fun hasFailed(): Boolean =
        hasDefaultFailed != null || hasInGameFailed != null || hasGameBunchFailed != null

}
