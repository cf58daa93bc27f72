/*
 * Supplies argument-free NavDirections for the two actions leaving the TV splash screen, one
 * toward login and one toward home; the private constructor leaves the companion functions as the
 * only access.
 */
package es.dratetor.tiivii.user.tv.splash

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import es.dratetor.tiivii.app.R

class SplashFragmentDirections private constructor() {
  companion object {
    fun actionFragmentSplashTvToFragmentLoginTv(): NavDirections =
        ActionOnlyNavDirections(R.id.action_fragment_splash_tv_to_fragment_login_tv)

    fun actionFragmentSplashTvToFragmentHome(): NavDirections =
        ActionOnlyNavDirections(R.id.action_fragment_splash_tv_to_fragment_home)
  }
}
