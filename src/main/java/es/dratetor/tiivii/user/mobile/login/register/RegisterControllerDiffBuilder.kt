/*
 * Lets the diff bindings registered on a DiffBuilder act as the ViewRenderer passed to View.
 */
package es.dratetor.tiivii.user.mobile.login.register

import com.arkivanov.mvikotlin.core.utils.DiffBuilder
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import es.dratetor.tiivii.user.signup.view.SignupView

/**
 * The suppression allows reading binders, which the library does not expose publicly.
 */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
class RegisterControllerDiffBuilder : DiffBuilder<SignupView.Model>(), ViewRenderer<SignupView.Model> {
    override fun render(model: SignupView.Model) = binders.forEach { binder -> binder.render(model) }
}
