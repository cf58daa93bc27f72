/*
 * Sets the highest check count IsUsernameValid accepts.
 */
package es.dratetor.tiivii.core.features.user.login.usecase

const val MAX_USERNAME_CHECKS = 5
