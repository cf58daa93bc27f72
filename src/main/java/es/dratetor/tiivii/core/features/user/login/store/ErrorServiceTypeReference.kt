/*
 * Gives Kodein a type token for looking up ErrorService bindings.
 */
package es.dratetor.tiivii.core.features.user.login.store

import es.dratetor.tiivii.core.error.ErrorService
import org.kodein.type.TypeReference

class ErrorServiceTypeReference: TypeReference<ErrorService>()
