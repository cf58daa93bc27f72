/*
 * Two resting states and the two transitions between them.
 */
package es.dratetor.tiivii.app.mobile.menu.views

enum class ExtraNavigationStates {
     Open, Closed, Opening, Closing
}
