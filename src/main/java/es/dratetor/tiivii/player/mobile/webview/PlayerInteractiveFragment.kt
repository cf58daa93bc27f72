/*
 * Runs a player screen that plays video inside a WebView. On each resume it dispatches a video-URL
 * request for the "contentId" argument through the PlayerInteractiveController, after a
 * PlaybackBinder has been bound to the controller's view in onViewCreated. Public methods such as
 * loadVideo, loadingVideo and the dialog helpers update the screen when called. Full-screen web
 * video is moved from the WebView into a separate container through WebChromeClient's custom-view
 * callbacks. Location permission and GPS activation results come back through activity-result
 * launchers and are forwarded to the controller as events. Orientation is forced to landscape
 * while resumed and back to portrait on pause or back press.
 */
package es.dratetor.tiivii.player.mobile.webview

import es.dratetor.tiivii.app.mobile.utils.extensions.lifecycleActivity
import android.Manifest
import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.app.mobile.utils.extensions.enableKillOnBackPressed
import es.dratetor.tiivii.app.mobile.utils.TAG
import es.dratetor.tiivii.core.features.playback.native_.model.PlaybackModel
import es.dratetor.tiivii.core.features.playback.web.binder.PlaybackBinder
import es.dratetor.tiivii.core.features.playback.web.view.PlaybackView
import es.dratetor.tiivii.player.databinding.LayoutPlayerInteractiveBinding
import java.lang.ref.WeakReference
import androidx.fragment.app.Fragment

class PlayerInteractiveFragment : Fragment() {

    private var _binding: LayoutPlayerInteractiveBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws a
     * NullPointerException from the !! operator.
     */
    val binding get() = _binding!!
    /**
     * The cast throws ClassCastException if the fragment is hosted by any activity other than
     * MainActivity, and it must first be read after the fragment is attached.
     */
    val mainActivity: MainActivity by lazy { lifecycleActivity as MainActivity }
    /**
     * Created on first use, which is in onViewCreated when the binder is bound to controller.view.
     */
    private val controller: PlayerInteractiveController by lazy {
        PlayerInteractiveController(this@PlayerInteractiveFragment)
    }

    /**
     * Built at construction from the fragment lifecycle; its view is only supplied later, in
     * onViewCreated.
     */
    private val binder = PlaybackBinder(lifecycle.asMviLifecycle())

    // Location permission
    private val locationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            notifyLocationTrackingPermission(isGranted)
        }
    /**
     * Both launchers are registered in field initializers because registerForActivityResult must
     * be called before the fragment reaches the created state.
     */
    private val gpsActivationLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
            // Only RESULT_OK counts as enabled; a cancelled or failed resolution dispatches false.
            notifyLocationTrackingActivation(it.resultCode == Activity.RESULT_OK)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The back callback is registered here, with the fragment as its lifecycle owner, so it is
        // removed when the fragment is destroyed.
        setOnBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = LayoutPlayerInteractiveBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding against the view lifecycle ties the binder's work to this view instance, so it
        // stops when onDestroyView runs and restarts with a recreated view.
        binder.onBindReady(controller.view, viewLifecycleOwner.lifecycle.asMviLifecycle())

        controller.initWebView()

        // The flag is process-wide and static, so remote debugging is on for every WebView only
        // when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled(
            (requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        )

        binding.webview.webViewClient = object : WebViewClient() {
            // Returning true cancels the default handling, and the URL is then loaded explicitly,
            // so every link navigation stays inside this same WebView.
            override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
                if (url != null && webView != null) {
                    webView.loadUrl(url)
                }
                return true
            }
        }

        binding.webview.webChromeClient = object : WebChromeClient() {
            private var customView: View? = null
            private var customViewCallback: CustomViewCallback? = null

            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                // While a custom view is already shown, the new request's callback is told its view
                // was hidden, and the new view is never attached.
                if (customView != null) {
                    callback?.onCustomViewHidden()
                    return
                }
                // The view and callback are kept so that onHideCustomView can remove the view and
                // notify the page.
                customView = view
                binding.webview.visibility = View.GONE
                binding.customViewContainer.visibility = View.VISIBLE
                binding.customViewContainer.addView(view)
                customViewCallback = callback

                // Hides the status and navigation bars while the full-screen web content is shown.
                mainActivity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            }

            // This overload handles the request the same way as the two-argument one; the
            // requested orientation is not used.
            override fun onShowCustomView(
                view: View?,
                orientation: Int,
                callback: CustomViewCallback?
            ) {
                if (customView != null) {
                    callback?.onCustomViewHidden()
                    return
                }
                customView = view
                binding.webview.visibility = View.GONE
                binding.customViewContainer.visibility = View.VISIBLE
                binding.customViewContainer.addView(view)
                customViewCallback = callback

                mainActivity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            }

            override fun onHideCustomView() {
                if (customView == null) {
                    return
                }
                binding.webview.visibility = View.VISIBLE
                binding.customViewContainer.visibility = View.GONE

                customView?.visibility = View.GONE
                binding.customViewContainer.removeView(customView)
                customView = null
                customViewCallback?.onCustomViewHidden()
                // Only the navigation-bar flag is dropped, so the navigation bar returns while the
                // status bar stays hidden.
                mainActivity.window.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so the app's toolbar, system UI and bottom navigation are hidden
        // each time the player becomes visible.
        mainActivity.hideToolbar()
        mainActivity.hideSystemUI()
        mainActivity.hideBottomNavigation()
    }

    override fun onResume() {
        super.onResume()

        // The dynamic-link flag is consumed once: kill-on-back is enabled and the flag is cleared,
        // so later resumes skip this step.
        if (mainActivity.app.appEvents.fromDynamicLink) {
            enableKillOnBackPressed()
            mainActivity.app.appEvents.fromDynamicLink = false
        }
        // getInt returns 0 for a missing key, so this is null only when there is no arguments
        // bundle at all.
        val contentId = arguments?.getInt("contentId")
        arguments?.getBoolean("chainedPlayback")

        contentId?.apply {
            // This runs on every resume, so returning from the permission or GPS dialogs
            // dispatches a fresh URL request for the same content.
            controller.dispatch(PlaybackView.Event.RequestVideoUrl(this, WeakReference(mainActivity)))
        } ?: Log.e(TAG, "null content id")
        controller.changeFragmentOrientationTo(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the landscape switch in onResume so that other screens get portrait back.
        controller.changeFragmentOrientationTo(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the fragment does not hold the destroyed view hierarchy.
        _binding = null
    }

    fun loadVideo(url: String) {
        binding.webview.visibility = View.VISIBLE
        controller.changeFragmentOrientationTo(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        binding.webview.loadUrl(url)
    }

    fun requestGpsActivation(error: ResolvableApiException) {
        // The exception's resolution intent is launched, and its outcome arrives in
        // gpsActivationLauncher's callback.
        gpsActivationLauncher.launch(IntentSenderRequest.Builder(error.resolution.intentSender).build())
    }

    private fun notifyLocationTrackingPermission(granted: Boolean) {
        controller.dispatch(PlaybackView.Event.LocationPermission(granted))
    }

    private fun notifyLocationTrackingActivation(enabled: Boolean) {
        controller.dispatch(PlaybackView.Event.LocationTracking(enabled))
    }

    fun requestLocationPermission() {
        locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Cancel only closes the dialog; Accept launches the same permission request as
     * requestLocationPermission.
     */
    fun showLocationPermissionRationale() {
        MaterialAlertDialogBuilder(requireContext(), R.style.AlertDialogCustom).setCancelable(false)
            .setTitle(
                R.string.info_title_dialog
            ).setMessage(getString(R.string.rationale_location_message))
            .setNegativeButton(R.string.cancel) { dialogInterface, _ ->
                dialogInterface.cancel()
            }.setPositiveButton(R.string.accept) { dialogInterface, _ ->
                locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                dialogInterface.dismiss()
            }.show()
    }

    fun showVideoUnavailableError() {
        MaterialAlertDialogBuilder(requireContext(), R.style.AlertDialogCustom).setCancelable(false)
            .setTitle(
                R.string.info_title_dialog
            ).setMessage(R.string.error_video_message
            ).setPositiveButton(R.string.accept) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }.show()
    }

    fun loadingVideo(isVideoLoading: Boolean) {
        binding.loader.visibility = if (isVideoLoading) View.VISIBLE else View.GONE
    }

    /**
     * Navigates to the "splash" destination with a fade transition.
     */
    fun routeToLogin() {
        (lifecycleActivity as MainActivity).navigateWithFade("splash")
    }

    private fun setOnBackPressed() {
        val onBackPressedCallback: OnBackPressedCallback =
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    controller.changeFragmentOrientationTo(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    // Disabling the callback before calling onBackPressed makes the dispatcher
                    // pass the press to the next handler instead of re-entering this one.
                    isEnabled = false
                    lifecycleActivity?.onBackPressed()
                }
            }
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    fun handlePlaybackLock(reason: PlaybackModel.ViewModel.PlaybackLockReason) {
    }
}
