package es.dratetor.tiivii.user.mobile.login.signup_old.common

import es.dratetor.tiivii.user.signup.view.SignupView.Model

/**
 * Each signup step reports whether the given model allows leaving it.
 */
interface Passable {
    fun canPass(model: Model): Boolean
}
