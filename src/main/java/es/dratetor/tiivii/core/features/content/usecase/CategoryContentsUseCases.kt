/*
 * Defines the search filter key that carries a category id.
 */
package es.dratetor.tiivii.core.features.content.usecase

const val CATEGORY_FILTER: String = "[category.id]"
