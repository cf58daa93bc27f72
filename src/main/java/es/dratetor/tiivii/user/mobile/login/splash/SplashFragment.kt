/*
 * Runs the splash screen: a SplashController is created against the fragment lifecycle in onCreate
 * and bound in onStart, and its outputs arrive in outputHandler. Each output either reloads the
 * user view or picks a route: login, guest home, logged-in home or home with legal conditions.
 * Every one of those routes goes through routeFromDynamicLinkOrElse, which follows a Firebase
 * dynamic link from the activity intent when there is one and otherwise opens login or home. If
 * the intro video is still playing, navigation is held back until the video completes. State is
 * shared through the appEvents flags on the activity's app object.
 */
package es.dratetor.tiivii.user.mobile.login.splash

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
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.app.mobile.utils.extensions.enableKillOnBackPressed
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarError
import es.dratetor.tiivii.core.features.splash.SplashController
import es.dratetor.tiivii.core.features.splash.SplashModel.ViewModel.SplashInfo
import es.dratetor.tiivii.core.features.splash.SplashModel.ViewModel.SplashInfo.Screen
import es.dratetor.tiivii.core.features.splash.native_.view.SplashView.Output
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.LayoutSplashBinding

class SplashFragment : Fragment(R.layout.layout_splash) {

    lateinit var binding: LayoutSplashBinding

    private lateinit var controller: SplashController

    enum class Routes {
        LOGIN, HOME
    }

    /**
     * The cast happens once, on first access, so the fragment must be attached to a MainActivity
     * by then.
     */
    val mainActivity by lazy { activity as MainActivity }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableKillOnBackPressed()

        // The controller is built here so that onStart can bind it, which means onCreate must have
        // run before onStart.
        controller = SplashController(lifecycle.asMviLifecycle())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = LayoutSplashBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Binds again on each start. Every controller output is then handled by outputHandler.
        controller.bind(::outputHandler, lifecycle.asMviLifecycle())
        mainActivity.hideToolbar()
        mainActivity.hideBottomNavigation()

    }

    override fun onResume() {
        super.onResume()
        // When a user is already logged in, the theme is set and the video is skipped. Routing
        // still depends on the controller's outputs.
        if (mainActivity.app.appEvents.userLoggedIn) {
            println("Splash not needed")
            mainActivity.setThemeByUserType()
        } else if (TenantHandler.CoreConfig(requireContext()).configContent.showSplashVideo){
            startVideo()
        }
    }

    private fun outputHandler(output: Output) {
        when (output) {
            is Output.NextScreen -> routeToNextScreen(output.info)
            is Output.UnexpectedError -> {
                // requireView throws if the view has already been destroyed when the error
                // arrives.
                showSnackbarError(this.requireView(),output.code)
                routeLoginScreen()
            }
            is Output.GameActionSent -> mainActivity.reloadUserView()
            is Output.RequestTimedOut -> routeLoginScreen()
            is Output.UserSessionExpired -> routeLoginScreen()
        }
    }

    private fun routeToNextScreen(splashInfo: SplashInfo) {
        // The style config and the age-based theme are applied before any routing, and the login
        // flag is set on the activity first.
        mainActivity.app.styleConfig = splashInfo.styleConfig
        mainActivity.setThemeByAge(splashInfo.userBirthday)
        if (splashInfo.loggedIn) {
            mainActivity.userLoggedIn()
        }

        when (splashInfo.nextScreen) {
            Screen.LOGIN -> {
                // With startAsGuest, LOGIN results alternate. The first one sets forceOpenLogin
                // and sends the user to guest home. The next finds the flag true, clears it and
                // opens login.
                if (TenantHandler.CoreConfig(requireContext()).configSignup.startAsGuest && !mainActivity.app.appEvents.forceOpenLogin) {
                    mainActivity.app.appEvents.forceOpenLogin = true
                    routeHomeNotLoggedScreen()
                } else {
                    mainActivity.app.appEvents.forceOpenLogin = false
                    routeLoginScreen()
                }
            }
            Screen.HOME -> if (splashInfo.loggedIn) routeHomeLoggedScreen()
            else routeHomeNotLoggedScreen()
            Screen.LEGAL -> routeHomeLegalRequestedScreen()
        }
    }

    private fun routeHomeNotLoggedScreen() {
        mainActivity.bindLegalConditions()

        // The guest user type depends on the current tenant
        val currentTenant = TenantHandler().getCurrentTenant()

        // Tenants not named here leave the user type unchanged.
        if (currentTenant is TenantHandler.Tenant.Main || currentTenant is TenantHandler.Tenant.Petisgo) {
            mainActivity.setUserType("kid")
        } else if (currentTenant is TenantHandler.Tenant.Andromeda || currentTenant is TenantHandler.Tenant.Tiivii) {
            mainActivity.setUserType("adult")
        }

        navigateHome()
    }

    private fun routeLoginScreen() {
        // If the video is still playing, routing waits for its completion listener. If it never
        // started or has already ended, routing happens at once.
        if (binding.videoSplash.isPlaying) {
            handleSplashVideoCompletion { routeFromDynamicLinkOrElse(Routes.LOGIN) }
        } else {
            routeFromDynamicLinkOrElse(Routes.LOGIN)
        }
    }

    private fun routeHomeLegalRequestedScreen() {
        mainActivity.bindLegalConditions()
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
        // Looks for a pending dynamic link on the activity's intent. Success with data navigates
        // to that link. Null data, cancellation and failure all set fromDynamicLink to false and
        // fall back to the given route.
        Firebase.dynamicLinks
            .getDynamicLink(mainActivity.intent)
            .addOnSuccessListener { pendingDynamicLinkData ->
                if (pendingDynamicLinkData != null) {
                    mainActivity.app.appEvents.fromDynamicLink = true
                    mainActivity.navigateFromDynamicLink(pendingDynamicLinkData.link!!)
                } else {
                    mainActivity.app.appEvents.fromDynamicLink = false
                    routeFromRoute(route)
                }
            }
            .addOnCanceledListener {
                mainActivity.app.appEvents.fromDynamicLink = false
                routeFromRoute(route)
            }
            .addOnFailureListener {
                mainActivity.app.appEvents.fromDynamicLink = false
                routeFromRoute(route)
            }
    }

    private fun startVideo() {
        // Points at the bundled raw intro resource inside this app's package.
        val uri =
            "android.resource://" + mainActivity.packageName + "/" + R.raw.intro
        binding.videoSplash.visibility = View.VISIBLE
        binding.videoSplash.setVideoURI(Uri.parse(uri))
        binding.videoSplash.start()
    }

    private fun handleSplashVideoCompletion(onCompletionListener: () -> Unit) {
        // VideoView holds one completion listener, so a later call replaces any route queued by an
        // earlier one.
        binding.videoSplash.setOnCompletionListener { onCompletionListener() }
    }

    private fun openHome() {
        // The bottom menu is bound before the fade to home. Opening login does not bind it.
        mainActivity.bindBottomMenu()
        mainActivity.navigateWithFade("home")
    }

    private fun openLogin() {
        mainActivity.navigateWithFade("login")
    }

    private fun navigateHome() {
        // The same wait-for-video rule as routeLoginScreen applies, with HOME as the fallback
        // route.
        if (binding.videoSplash.isPlaying) {
            handleSplashVideoCompletion { routeFromDynamicLinkOrElse(Routes.HOME) }
        } else {
            routeFromDynamicLinkOrElse(Routes.HOME)
        }
    }

}
