/*
 * Serializable record of a signed legal version; data collection defaults to not allowed.
 */
package es.dratetor.tiivii.core.layout.model

import kotlinx.serialization.Serializable

@Serializable
data class LegalSign(
    val version: Int,
    val isDataCollectionAllowed: Boolean = false
)
