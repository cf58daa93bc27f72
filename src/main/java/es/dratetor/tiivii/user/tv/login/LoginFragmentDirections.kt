/*
 * Supplies the navigation targets for leaving the TV login screen: home, password recovery and QR
 * signup, each as an action with no arguments.
 */
package es.dratetor.tiivii.user.tv.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import es.dratetor.tiivii.app.R

/**
 * The private constructor leaves the companion functions as the only way in; each one wraps a
 * single action id from R.
 */
class LoginFragmentDirections private constructor() {
  companion object {
    fun actionFragmentLoginTvToFragmentHome(): NavDirections =
        ActionOnlyNavDirections(R.id.action_fragment_login_tv_to_fragment_home)

    fun actionFragmentLoginTvToFragmentRecoverTv(): NavDirections =
        ActionOnlyNavDirections(R.id.action_fragment_login_tv_to_fragment_recover_tv)

    fun actionFragmentLoginTvToFragmentSigupqrTv(): NavDirections =
        ActionOnlyNavDirections(R.id.action_fragment_login_tv_to_fragment_sigupqr_tv)
  }
}
