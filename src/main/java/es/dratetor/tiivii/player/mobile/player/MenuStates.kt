/*
 * Two-value enum telling whether a menu is Open or Closed.
 */
package es.dratetor.tiivii.player.mobile.player

enum class MenuStates {
    Open, Closed
}
