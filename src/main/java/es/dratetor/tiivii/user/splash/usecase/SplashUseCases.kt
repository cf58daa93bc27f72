/*
 * Defines the platform client id, "default-app", that GetLogin sends in LoginClient.
 */
package es.dratetor.tiivii.user.splash.usecase

val PLATFORM_CLIENT_ID_SUFFIX = "-app"

val PLATFORM_CLIENT_ID = "default"+PLATFORM_CLIENT_ID_SUFFIX
