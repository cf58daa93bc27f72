/*
 * Callbacks the controller uses to redraw the lists and to report failed outputs.
 */
package es.dratetor.tiivii.user.tv.interests

import es.dratetor.tiivii.user.profile.view.UserView

interface InterestRender {
    fun fillInterests()

    fun renderError(output: UserView.Output)
}
