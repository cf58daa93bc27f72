/*
 * Declares a search filter key that names the parent id field.
 */
package es.dratetor.tiivii.core.features.content.usecase

const val ID_FILTER = "[parent.id]"
