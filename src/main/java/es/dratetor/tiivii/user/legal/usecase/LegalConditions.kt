/*
 * Holds a legal conditions text together with the language it is written in.
 */
package es.dratetor.tiivii.user.legal.usecase

data class LegalConditions(
    val text: String,
    val language: String
)
