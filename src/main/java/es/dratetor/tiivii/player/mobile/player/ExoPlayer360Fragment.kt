/*
 * Hosts a full-screen spherical video player. It sends user actions and lifecycle changes to a
 * PlaybackController as events and reacts to the outputs the controller emits. onCreate builds the
 * controller, onStart binds it once to a diff renderer and the output handler, onResume sends
 * Prepare with a fresh player surface, and onPause and onStop send Pause and Stop. The player
 * view's play, pause, rewind and fast-forward controls are rerouted through a control dispatcher,
 * so those actions go to the controller instead of the player. Results of the location permission
 * request and of GPS activation come back through activity result launchers and are dispatched as
 * events.
 */
package es.dratetor.tiivii.player.mobile.player

import es.dratetor.tiivii.app.mobile.utils.extensions.lifecycleActivity
import android.Manifest
import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle
import com.arkivanov.mvikotlin.core.utils.diff
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.Player
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import es.dratetor.tiivii.app.AppEvents
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.core.features.playback.native_.PlaybackController
import es.dratetor.tiivii.core.features.playback.native_.model.PlaybackModel
import es.dratetor.tiivii.core.features.playback.native_.model.Surface
import es.dratetor.tiivii.core.features.playback.native_.view.PlaybackView
import es.dratetor.tiivii.player.R
import es.dratetor.tiivii.player.databinding.LayoutPlayerSphericalBinding
import java.lang.ref.WeakReference
import es.dratetor.tiivii.app.R as AppR

class ExoPlayer360Fragment : Fragment(R.layout.layout_player_spherical) {

    private lateinit var binding: LayoutPlayerSphericalBinding
    private lateinit var controller: PlaybackController

    private var contentId: Int = 0
    private var chainedPlayback: Boolean = false
    /**
     * Guards onStart so bind runs only once per fragment instance, even though onStart runs again
     * each time the fragment returns from the stopped state.
     */
    private var controllerBound: Boolean = false

    val mainActivity: MainActivity by lazy { lifecycleActivity as MainActivity }

    /**
     * Launchers are registered as field initializers because registerForActivityResult must be
     * called before the fragment reaches the created state. The callback receives true only if the
     * permission was granted.
     */
    private val locationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            notifyLocationTrackingPermission(it)
        }

    private val gpsActivationLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
            // Only RESULT_OK counts as enabled, so a cancelled dialog or any other result code
            // reports false.
            val enabledGps = it.resultCode == Activity.RESULT_OK
            notifyLocationTrackingActivation(enabled = enabledGps)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is registered with this fragment as lifecycle owner, so it is removed
        // together with the fragment.
        setOnBackPressed()
        val lifecycle = lifecycle.asMviLifecycle()
        // The controller is created in onCreate so that it already exists when onStart binds it,
        // and it outlives any recreation of the view.
        controller = PlaybackController(lifecycle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutPlayerSphericalBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.playerView.setControllerVisibilityListener { }

        // Both keys are expected in the arguments. A missing bundle throws here, while a missing
        // key yields 0 or false.
        contentId = arguments?.getInt("contentId")!!
        chainedPlayback = arguments?.getBoolean("chainedPlayback")!!
    }

    override fun onStart() {
        super.onStart()
        changeFragmentOrientationTo(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        if (!controllerBound) {
            controllerBound = true
            val renderer = updateModel()
            // CREATE_DESTROY ties the binding to the create/destroy span of the fragment lifecycle
            // instead of start/stop. The Pause and Stop events sent below therefore still reach a
            // connected controller.
            controller.bind(renderer,
                ::handleOutput,
                lifecycle.asMviLifecycle(),
                BinderLifecycleMode.CREATE_DESTROY
            )
        }
    }

    override fun onResume() {
        super.onResume()
        mainActivity.hideToolbar()
        mainActivity.hideBottomNavigation()
        changeFragmentOrientationTo(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        // Prepare is sent on every resume, including a return from the background, each time with
        // a newly built Surface.
        prepareVideo(chainedPlayback)
    }

    override fun onPause() {
        super.onPause()
        controller.dispatch(PlaybackView.Event.Pause)
    }

    override fun onStop() {
        super.onStop()
        controller.dispatch(PlaybackView.Event.Stop)
    }

    /**
     * Several outputs are deliberately ignored. UserSessionExpired leaves the screen through the
     * activity back press, which runs the back callback registered in setOnBackPressed.
     */
    private fun handleOutput(out: PlaybackView.Output) {
        when (out) {
            PlaybackView.Output.RequestTimedOut -> {}
            is PlaybackView.Output.IllegalOperationError -> {}
            is PlaybackView.Output.UserCheckpointReached -> {}
            PlaybackView.Output.UserSessionExpired -> lifecycleActivity?.onBackPressed()
            is PlaybackView.Output.GameActionSent -> mainActivity.reloadUserView()
            is PlaybackView.Output.TrackingPermissionRequired -> {
                // Both paths end in the same permission launcher. If explainToUser is set, the
                // rationale dialog is shown before the request.
                if (out.explainToUser) {
                    showLocationPermissionRationale()
                } else {
                    requestLocationPermission()
                }
            }
            is PlaybackView.Output.GpsDisabled -> requestGpsActivation(out.error)
            PlaybackView.Output.PlaybackNotReady -> println("Player not ready")
            is PlaybackView.Output.PlaybackLocked -> println("Player locked, reason: ${out.reason}")
            is PlaybackView.Output.UnexpectedError -> println("Unexpected error: ${out.code}")
            is PlaybackView.Output.UnrecoverablePlaybackError -> println(out.message)
        }
    }

    private fun requestGpsActivation(error: ResolvableApiException) {
        // The exception's resolution intent opens the system prompt, and its result arrives in
        // gpsActivationLauncher.
        val activationIntent = IntentSenderRequest.Builder(error.resolution.intentSender).build()
        gpsActivationLauncher.launch(activationIntent)
    }

    private fun requestLocationPermission() {
        locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Cancelling the dialog dispatches nothing to the controller. Only accepting launches the
     * permission request.
     */
    private fun showLocationPermissionRationale() {
        MaterialAlertDialogBuilder(requireContext(), AppR.style.AlertDialogCustom)
            .setCancelable(false)
            .setTitle(AppR.string.info_title_dialog)
            .setMessage(getString(AppR.string.rationale_location_message))
            .setNegativeButton(AppR.string.cancel) { dialog, _ ->
                dialog.cancel()
            }
            .setPositiveButton(AppR.string.accept) { dialog, _ ->
                locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                dialog.dismiss()
            }
            .show()
    }

    private fun notifyLocationTrackingPermission(granted: Boolean) {
        controller.dispatch(PlaybackView.Event.LocationPermission(granted))
    }

    private fun notifyLocationTrackingActivation(enabled: Boolean) {
        controller.dispatch(PlaybackView.Event.LocationTracking(enabled))
    }

    private fun prepareVideo(chainPlayback: Boolean){
        // Each override returns true to report the action as handled without touching the player,
        // so the controller alone decides the playback state. For example, rewind sends
        // StepBackwards(3000).
        binding.playerView.setControlDispatcher(object : DefaultControlDispatcher() {
            override fun dispatchSetPlayWhenReady(
                player: Player,
                playWhenReady: Boolean
            ): Boolean {
                if (playWhenReady) controller.dispatch(PlaybackView.Event.Play)
                else controller.dispatch(PlaybackView.Event.Pause)
                return true
            }

            override fun dispatchRewind(player: Player): Boolean {
                controller.dispatch(PlaybackView.Event.StepBackwards(millis = TIME_IN_MS_TO_SEEK))
                return true
            }

            override fun dispatchFastForward(player: Player): Boolean {
                controller.dispatch(PlaybackView.Event.StepForward(millis = TIME_IN_MS_TO_SEEK))
                return true
            }
        })

        val surface = Surface(
            binding.playerView,
            requireContext(),
            onPlayerEventListener()
        )

        controller.dispatch(PlaybackView.Event.Prepare(
            contentId,
            surface,
            WeakReference(lifecycleActivity),
            chainPlayback
        ))
    }

    private fun onPlayerEventListener() =
        object : Player.EventListener {
            // Buffering and idle show the spinner and ready hides it. Any other state, such as
            // ended, leaves the spinner as it is.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_BUFFERING, Player.STATE_IDLE -> {
                        showProgressBar()
                    }
                    Player.STATE_READY -> {
                        hideProgressBar()
                    }
                }
            }
        }

    fun showProgressBar() {
        binding.progressBar.visibility = View.VISIBLE
    }

    fun hideProgressBar() {
        // INVISIBLE hides the spinner but keeps its space in the layout, so the surrounding views
        // do not shift.
        binding.progressBar.visibility = View.INVISIBLE
    }

    private fun setOnBackPressed() {
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                // First the controls are shown, portrait orientation and the user's theme are
                // restored, and a home refresh is requested. Then this callback is disabled so
                // that the following onBackPressed goes to the next handler instead of re-entering
                // here.
                override fun handleOnBackPressed() {
                    binding.playerView.showController()
                    changeFragmentOrientationTo(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    mainActivity.setThemeByUserType()
                    mainActivity.app.appEvents.setRefreshWidget(AppEvents.RefreshWidgets.RefreshHome(true))
                    isEnabled = false
                    lifecycleActivity?.onBackPressed()
                }
            }
        )
    }

    fun changeFragmentOrientationTo(orientation: Int) {
        lifecycleActivity?.requestedOrientation = orientation
    }

    // Starts playback as soon as the content reaches the prepared state
    private fun updateModel(): ViewRenderer<PlaybackView.Model> =
        diff {
            // diff calls set only when playbackStatus differs from the previously rendered value.
            // As a result, Play is dispatched once per change into PREPARED, not on every render.
            diff(get = PlaybackView.Model::playbackStatus, set = { value ->
                if (value == PlaybackModel.ViewModel.PlaybackStatus.PREPARED)
                    controller.dispatch(PlaybackView.Event.Play)
            })
        }

    companion object {
        /**
         * 3_000L milliseconds is three seconds per rewind or fast-forward step.
         */
        const val TIME_IN_MS_TO_SEEK = 3_000L
    }
}
