/*
 * Holds the participant filter key used as a search parameter.
 */
package es.dratetor.tiivii.core.features.content.usecase

const val PARTICIPANT_FILTER = "[participants.participants_id.id]"
