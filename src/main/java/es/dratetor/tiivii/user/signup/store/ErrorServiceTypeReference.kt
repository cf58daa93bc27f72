package es.dratetor.tiivii.user.signup.store

import es.dratetor.tiivii.core.error.ErrorService

import org.kodein.type.TypeReference

/**
 * Error service TypeReference implementation for Kodein injection
 */
class ErrorServiceTypeReference :
    TypeReference<ErrorService>()
