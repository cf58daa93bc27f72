package es.dratetor.tiivii.core.features.playback.native_.store

import es.dratetor.tiivii.core.error.ErrorService

import org.kodein.type.TypeReference

/**
 * Kodein type token for [ErrorService].
 */
class ErrorServiceTypeReference : TypeReference<ErrorService>()
