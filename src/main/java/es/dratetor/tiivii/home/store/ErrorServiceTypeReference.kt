/*
 * Subclassing TypeReference keeps ErrorService in the generic superclass, where Kodein can read
 * it.
 */
package es.dratetor.tiivii.home.store

import es.dratetor.tiivii.core.error.ErrorService
import org.kodein.type.TypeReference

class ErrorServiceTypeReference : TypeReference<ErrorService>()
