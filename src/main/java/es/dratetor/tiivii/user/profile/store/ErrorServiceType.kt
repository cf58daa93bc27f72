/*
 * A Kodein TypeReference subclass used as a type token for ErrorService.
 */
package es.dratetor.tiivii.user.profile.store

import es.dratetor.tiivii.core.error.ErrorService
import org.kodein.type.TypeReference

class ErrorServiceType : TypeReference<ErrorService>()
