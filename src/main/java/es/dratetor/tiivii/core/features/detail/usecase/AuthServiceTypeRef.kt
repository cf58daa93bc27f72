/*
 * Makes a Kodein type token that keeps the AuthService type for lookups.
 */
package es.dratetor.tiivii.core.features.detail.usecase

import es.dratetor.tiivii.core.modules.auth.AuthService

import org.kodein.type.TypeReference

class AuthServiceTypeRef : TypeReference<AuthService>()
