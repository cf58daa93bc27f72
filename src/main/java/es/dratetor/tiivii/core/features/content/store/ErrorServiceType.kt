package es.dratetor.tiivii.core.features.content.store

import es.dratetor.tiivii.core.error.ErrorService

import org.kodein.type.TypeReference

/**
 * ErrorServiceType is an instantiable variant of
 * [org.kodein.type.TypeReference] which lets kodein resolve an
 * [ErrorService] instance.
 */
private class ErrorServiceType : TypeReference<ErrorService>()
