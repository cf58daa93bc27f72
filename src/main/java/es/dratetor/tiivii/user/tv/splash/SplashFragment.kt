/*
 * Drives the TV splash screen: a SplashController is created in onCreate, bound in onStart, and
 * its outputs are routed through outputHandler. routeToNextScreen applies style and theme, then
 * picks login, legal or home based on the session and tenant config. Every route passes through
 * navigateHome or routeLoginScreen, which wait for the splash video to finish if it is playing.
 * They then check the launch intent for a Firebase dynamic link before fading to "login" or
 * "catalogue". The flags forceOpenLogin and fromDynamicLink in appEvents carry routing state
 * beyond this fragment.
 */
package es.dratetor.tiivii.user.tv.splash

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.mobile.utils.extensions.enableKillOnBackPressed
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarError
import es.dratetor.tiivii.app.tv.TvActivity
import es.dratetor.tiivii.core.features.splash.SplashController
import es.dratetor.tiivii.core.features.splash.SplashModel
import es.dratetor.tiivii.core.features.splash.native_.view.SplashView
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.user.databinding.LayoutSplashBinding

class SplashFragment : Fragment() {

    /**
     * Cast on first use, so the fragment must be hosted by TvActivity or this throws.
     */
    val tvActivity by lazy { activity as TvActivity }

    lateinit var binding: LayoutSplashBinding
    private lateinit var controller: SplashController

    enum class Routes {
        LOGIN /* go to login menu */,
        HOME /* go to catalogue main screen */,
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableKillOnBackPressed()
        // Created once per fragment instance, so onStart can rebind the same controller after each
        // stop.
        controller = SplashController(lifecycle.asMviLifecycle())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Routing reads binding.videoSplash, so outputs must not arrive before this view exists.
        binding = LayoutSplashBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Binding in onStart with the fragment lifecycle lets the controller stop delivering
        // outputs once the fragment stops.
        controller.bind(::outputHandler, this.lifecycle.asMviLifecycle())
    }


    override fun onResume() {
        super.onResume()
        // With a known logged-in user no video starts, so later isPlaying checks are false and
        // routing happens at once.
        if (tvActivity.app.appEvents.userLoggedIn) {
            println("Splash not needed")
        } else {
            if (TenantHandler.CoreConfig(requireContext()).configContent.showSplashVideo) {
                startVideo()
            }
        }
    }

    /**
     * Every output ends in a route; an unexpected error first shows its code in a snackbar, and
     * any unlisted output falls back to login.
     */
    private fun outputHandler(output: SplashView.Output) {
        when (output) {
            is SplashView.Output.NextScreen -> routeToNextScreen(output.info)
            SplashView.Output.UserSessionExpired -> routeLoginScreen()
            SplashView.Output.RequestTimedOut -> routeLoginScreen()
            is SplashView.Output.UnexpectedError -> {
                showSnackbarError(requireView(), output.code)
                routeLoginScreen()
            }

            else -> routeLoginScreen()
        }
    }


    private fun routeToNextScreen(splashInfo: SplashModel.ViewModel.SplashInfo) {
        // Style and age theme are applied before any navigation so the next screen opens with
        // them.
        tvActivity.app.styleConfig = splashInfo.styleConfig
        tvActivity.setThemeByAge(splashInfo.userBirthday)
        if (splashInfo.loggedIn) {
            tvActivity.userLoggedIn()
        }
        when (splashInfo.nextScreen) {
            SplashModel.ViewModel.SplashInfo.Screen.LOGIN -> {
                val config = TenantHandler.CoreConfig(requireContext())
                // With startAsGuest on, the first LOGIN result sets the flag and opens home as
                // guest; the next LOGIN result sees the flag, clears it and opens login.
                if (config.configSignup.startAsGuest && !tvActivity.app.appEvents.forceOpenLogin) {
                    tvActivity.app.appEvents.forceOpenLogin = true
                    routeHomeNotLoggedScreen()
                } else {
                    tvActivity.app.appEvents.forceOpenLogin = false
                    routeLoginScreen()
                }
            }

            // LEGAL binds legal conditions and then goes home.
            SplashModel.ViewModel.SplashInfo.Screen.LEGAL -> routeHomeLegalRequestedScreen()
            SplashModel.ViewModel.SplashInfo.Screen.HOME -> {
                if (splashInfo.loggedIn) {
                    routeHomeLoggedScreen()
                } else {
                    routeHomeNotLoggedScreen()
                }
            }
            else -> Unit // keep staying in the splash screen
        }
    }

    private fun routeHomeNotLoggedScreen() {
        tvActivity.bindLegalConditions()
        // Tenants not listed keep whatever user type was already set.
        when (TenantHandler().getCurrentTenant()) {
            is TenantHandler.Tenant.Andromeda -> tvActivity.setUserType("adult")
            is TenantHandler.Tenant.Main -> tvActivity.setUserType("kid")
            is TenantHandler.Tenant.Petisgo -> tvActivity.setUserType("kid")
            is TenantHandler.Tenant.Tiivii -> tvActivity.setUserType("adult")
            else -> {}
        }
        navigateHome()
    }

    private fun routeLoginScreen() {
        // setOnCompletionListener keeps a single listener, so a later call replaces this deferred
        // route.
        if (binding.videoSplash.isPlaying) {
            handleSplashVideoCompletion { routeFromDynamicLinkOrElse(Routes.LOGIN) }
        } else {
            routeFromDynamicLinkOrElse(Routes.LOGIN)
        }
    }

    private fun routeHomeLegalRequestedScreen() {
        tvActivity.bindLegalConditions()
        navigateHome()
    }

    private fun routeHomeLoggedScreen() {
        navigateHome()
    }

    private fun routeFromRoute(route: Routes) {
        when (route) {
            Routes.LOGIN -> openLogin()
            Routes.HOME -> openHome()
        }
    }

    private fun routeFromDynamicLinkOrElse(route: Routes) {
        // A non-null result navigates to its link; null data, cancellation or failure all fall
        // back to the given route, and fromDynamicLink records which path ran.
        Firebase.dynamicLinks.getDynamicLink(tvActivity.intent)
            .addOnSuccessListener { data ->
                if (data != null) {
                    tvActivity.app.appEvents.fromDynamicLink = true
                    tvActivity.navigateFromDynamicLink(data.link!!)
                } else {
                    tvActivity.app.appEvents.fromDynamicLink = false
                    routeFromRoute(route)
                }
            }
            .addOnCanceledListener {
                tvActivity.app.appEvents.fromDynamicLink = false
                routeFromRoute(route)
            }
            .addOnFailureListener {
                tvActivity.app.appEvents.fromDynamicLink = false
                routeFromRoute(route)
            }
    }

    private fun startVideo() {
        // Builds an android.resource URI from the package name and the raw resource id.
        val uri =
            Uri.parse("android.resource://" + tvActivity.packageName + "/" + R.raw.splash_petisgo)
        binding.videoSplash.apply {
            visibility = View.VISIBLE
            setVideoURI(uri)
            start()
        }
    }

    private fun handleSplashVideoCompletion(onCompletionListener: () -> Unit) {
        binding.videoSplash.setOnCompletionListener {
            onCompletionListener()
        }
    }

    // Navigation
    private fun openHome() {
        // "catalogue" and "login" are the destination names passed to navigateWithFade.
        tvActivity.navigateWithFade("catalogue")
    }

    private fun openLogin() {
        tvActivity.navigateWithFade("login")
    }

    private fun navigateHome() {
        if (binding.videoSplash.isPlaying) {
            handleSplashVideoCompletion { routeFromDynamicLinkOrElse(Routes.HOME) }
        } else {
            routeFromDynamicLinkOrElse(Routes.HOME)
        }
    }
}
