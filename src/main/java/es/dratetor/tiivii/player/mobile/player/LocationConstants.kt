/*
 * Result code -1, the same value as Android's Activity.RESULT_OK.
 */
package es.dratetor.tiivii.player.mobile.player

const val GPS_ENABLED_RESULT_CODE = -1
