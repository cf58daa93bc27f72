/*
 * Declares WIDGET_FILTER, a shared filter key string for widget content queries.
 */
package es.dratetor.tiivii.core.features.content.usecase

const val WIDGET_FILTER = "[id]"
