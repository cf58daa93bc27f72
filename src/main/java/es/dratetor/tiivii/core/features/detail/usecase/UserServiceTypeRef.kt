/*
 * Makes a Kodein type token that keeps the UserService type for lookups.
 */
package es.dratetor.tiivii.core.features.detail.usecase

import es.dratetor.tiivii.core.user.UserService

import org.kodein.type.TypeReference

class UserServiceTypeRef : TypeReference<UserService>()
