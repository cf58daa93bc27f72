/*
 * Kodein TypeReference subclass that captures ErrorService as a generic type token.
 */
package es.dratetor.tiivii.core.features.catalogue.store

import es.dratetor.tiivii.core.error.ErrorService
import org.kodein.type.TypeReference

internal class ErrorServiceTypeReference : TypeReference<ErrorService>()
