/*
 * Fixed thresholds for location requests, in metres and in milliseconds.
 */
package es.dratetor.tiivii.core.modules.geolocation

const val LOCATION_UPDATE_DISTANCE_METERS = 5.0F
const val LOCATION_UPDATE_INTERVAL_MS = 5000L
