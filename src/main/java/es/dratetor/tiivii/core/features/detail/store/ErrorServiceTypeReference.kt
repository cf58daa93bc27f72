/*
 * Kodein TypeReference subclass that captures the ErrorService type for dependency-injection
 * lookups.
 */
package es.dratetor.tiivii.core.features.detail.store

import es.dratetor.tiivii.core.error.ErrorService

import org.kodein.type.TypeReference

class ErrorServiceTypeReference : TypeReference<ErrorService>()
