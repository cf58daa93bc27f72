/*
 * Hosts the video playback screen. onCreate creates a PlaybackController, onStart binds it once to
 * PlayerController's renderer and output handler, and each onResume prepares the cast, timeline,
 * fork and chat helpers before loading the video. The helpers get this fragment and call back into
 * its public methods to update menus, chat and action visibility. A cast session, read fresh from
 * the cast controller on each check, decides whether the local PlayerView or the cast control view
 * is active. Orientation is forced to landscape on start and back to portrait when leaving through
 * back or the detail screen.
 */
package es.dratetor.tiivii.player.mobile.player

import es.dratetor.tiivii.app.mobile.utils.extensions.lifecycleActivity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageButton
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle
import es.dratetor.tiivii.app.AppEvents
import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.app.mobile.utils.extensions.navigateWithFade
import es.dratetor.tiivii.core.features.playback.native_.PlaybackController
import es.dratetor.tiivii.core.features.playback.native_.view.PlaybackView
import es.dratetor.tiivii.core.modules.chat.model.ChatModel
import es.dratetor.tiivii.core.modules.checkpoint.model.CheckpointModel
import es.dratetor.tiivii.core.modules.timeline.model.TimelineModel
import es.dratetor.tiivii.player.R
import es.dratetor.tiivii.player.databinding.LayoutPlayerBinding
import es.dratetor.tiivii.user.profile.binder.UserBinder
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

/**
 * Fragment for player
 */
class ExoPlayerFragment :
    Fragment(R.layout.layout_player),
    DIAware {
    override val di by closestDI()
    private val userBinder by instance<UserBinder>()
    /**
     * Assigned in onCreateView, so anything touching the views must run after that point.
     */
    lateinit var binding: LayoutPlayerBinding
    /**
     * The cast is evaluated on first use, not at construction, and throws ClassCastException if
     * the host activity is not MainActivity.
     */
    val mainActivity by lazy { lifecycleActivity as MainActivity }
    /**
     * Each helper is built lazily around this fragment. playerController is first touched in
     * onCreate, so it exists before binding in onStart.
     */
    val playerController by lazy { PlayerController(this) }
    private val castController by lazy { PlayerCastController(this) }
    private val timelineController by lazy { PlayerTimelineController(this) }
    private val chatController by lazy { PlayerChatController(this) }
    private val forkController by lazy { PlayerForkController(this) }
    /**
     * Needs a Context through requireContext, so it must not be read before the fragment is
     * attached; onCreateView is its first reader.
     */
    private val speedArrayAdapter by lazy {
        ArrayAdapter<String>(requireContext(), R.layout.speed_layout).apply {
            val speedItems = resources.getStringArray(es.dratetor.tiivii.app.R.array.exo_playback_speeds)
            addAll(speedItems.toList())
        }
    }

    /**
     * Both defaults are overwritten in onViewCreated from the navigation arguments.
     */
    var contentId: Int = 0
    var chainedPlayback: Boolean = false
    /**
     * onStart runs again after every stop, so this flag keeps the controller from being bound
     * twice. The CREATE_DESTROY binding already lasts until the fragment is destroyed.
     */
    private var controllerBound: Boolean = false
    lateinit var customButtonNextView: ImageButton

    companion object {
        /**
         * TIME_IN_MS_TO_SEEK is ten seconds in milliseconds. INTERFACE_CAST and INTERFACE_PLAYER
         * are the keys setPlayerInterface switches on.
         */
        const val PLAYER_CONTROLLER_TIMEOUT = 3000
        const val DURATION_ANIM_MENU = 700L
        const val TIME_IN_MS_TO_SEEK = 10000L
        const val INTERFACE_CAST = "CAST"
        const val INTERFACE_PLAYER = "PLAYER"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The callback is registered with this fragment as lifecycle owner, so it is dropped when
        // the fragment is destroyed.
        setOnBackPressed()
        // Must be assigned before onStart calls bind on it. The user binder is tied to the same
        // lifecycle so user data reaches playerController.userView.
        playerController.controller = PlaybackController(lifecycle.asMviLifecycle())
        userBinder.onBindReady(playerController.userView, lifecycle.asMviLifecycle())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutPlayerBinding.inflate(inflater, container, false)
        binding.speed.adapter = speedArrayAdapter
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing arguments bundle makes the !! throw. If the bundle is present but a key is
        // absent, Bundle returns 0 or false instead.
        contentId = arguments?.getInt("contentId")!!
        chainedPlayback = arguments?.getBoolean("chainedPlayback")!!
        customButtonNextView = requireView().findViewById(R.id.custom_next)!!
    }

    override fun onStart() {
        super.onStart()
        changeFragmentOrientationTo(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        if (!controllerBound) {
            controllerBound = true
            // The renderer comes from updateModel and outputs go to handleOutput, so model changes
            // and side effects both pass through PlayerController.
            playerController.controller
                .bind(
                    modelRenderer = playerController.updateModel(),
                    outputHandler = playerController::handleOutput,
                    lifecycle = lifecycle.asMviLifecycle(),
                    lifecycleMode = BinderLifecycleMode.CREATE_DESTROY
                )
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so after returning from background the helpers and the video are
        // prepared again and the progress bar reappears until playback hides it.
        mainActivity.hideToolbar()
        mainActivity.hideBottomNavigation()
        // Cast
        castController.prepareCastVideo()
        timelineController.prepareTimeline()
        forkController.prepareForkOptions()
        chatController.prepareChat()
        showProgressBar()
        prepareVideo(chainedPlayback)
    }

    override fun onPause() {
        super.onPause()
        // Pause on pause and Stop on stop, so playback never continues while the screen is hidden.
        playerController.sendEvent(PlaybackView.Event.Pause)
    }

    override fun onStop() {
        super.onStop()
        playerController.sendEvent(PlaybackView.Event.Stop)
        // The next-content countdown belongs to this screen: left, it would pop whatever is shown
        playerController.nextContentButtonTimer(false)
    }

    /**
     * While onboarding is pending, a demo video plays and the dispatcher, speed, seek and
     * next-content setup is skipped.
     */
    private fun prepareVideo(chainedPlayback: Boolean) = when {
        isOnBoardEnabled() -> playerController.prepareDemoVideo()
        else -> {
            playerController.apply {
                playerSetControlDispatcher()
                configureSpeed()
                configureSeekButtons()
                configureNextContentButton()
            }
            playerSetControllerVisibility()
            playerController.prepareVideo(contentId, chainedPlayback)
        }
    }

    /**
     * Recomputed on every call from the live cast state, switching between the cast interface and
     * the local player.
     */
    fun playerInterfaceHandler(): Unit = when {
        sessionAvailability -> setPlayerInterface(INTERFACE_CAST)
        !sessionAvailability -> setPlayerInterface(INTERFACE_PLAYER)
        else -> Unit
    }

    fun playerTimelineUpdate(timeline: List<TimelineModel.ViewModel.Timespot>) {
        timelineController.updateTimeline(timeline)
    }

    fun playerChatUpdate(chat: List<ChatModel.ViewModel.Message>) {
        chatController.updateChat(chat)
    }

    fun playerChatButtonVisibility() {
        chatController.buttonChatVisibility()
    }

    fun playerChatLoader(visible: Boolean) {
        chatController.progressChatVisibility(visible)
    }

    fun playerForkUpdate(fork: CheckpointModel.ViewModel.Checkpoint) {
        // Playback is paused before the fork options are shown, so the choice is made on a stopped
        // frame.
        playerController.sendEvent(PlaybackView.Event.Pause)
        forkController.updateFork(fork)
    }

    fun playerForkCloseMenu() {
        forkController.closeSlideMenu()
    }

    private fun playerSetControllerVisibility() =
        binding.playerView.setControllerVisibilityListener {
            // Manage the visibility of the PlayerView
            if (!sessionAvailability) handlePlayerActionsVisibility(it == View.VISIBLE)
            // Manage the visibility of the CastButton
            castController.handleCastButtonVisibility(it == View.VISIBLE)
        }

    /**
     * Switches between PlayerView and PlayerControlView
     * */
    fun handlePlayerController() = when {
        sessionAvailability -> handlePlayerCastControllerVisibility()
        else -> handlePlayerExoControllerVisibility()
    }

    fun navigateToDetail(contentId: Int) {
        changeFragmentOrientationTo(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        mainActivity.setThemeByUserType()
        mainActivity.app.appEvents.fromDynamicLink = true
        val directions =
            ExoPlayerFragmentDirections.actionFragmentPlayerToFragmentDetail(contentId)
        findNavController().navigate(directions)
    }

    /**
     * Seek buttons hide only when both menus are open. For example, timeline open and fork closed
     * still shows them, and a hidden controller always hides them.
     */
    fun handlePlayerActionsVisibility(visibility: Boolean) {
        when (visibility) {
            true -> when {
                (
                    timelineController.timelineStatus() == MenuStates.Closed ||
                        forkController.forkOptionsStatus() == MenuStates.Closed
                    ) -> showSeekButtons()
                else -> hideSeekButtons()
            }
            false -> hideSeekButtons()
        }
        binding.run {
            constraintTopActions.isVisible = visibility
            // The timeline button stays hidden for the Andromeda tenant, and the chat button stays
            // hidden unless chat is enabled.
            buttonTimeline.isVisible =
                visibility && !TenantHandler().isAndromeda()
            timelineMenuView.isVisible = visibility
            forkMenuView.isVisible = visibility
            buttonChat.isVisible = visibility && playerController.isChatEnabled()
            speed.isVisible = visibility
        }
    }

    private fun setPlayerInterface(player: String) = when (player) {
        INTERFACE_CAST -> castController.setCastInterface()
        // Returning to local playback restores landscape, swaps the cast view for the PlayerView,
        // hides the cast background and resumes with Play.
        INTERFACE_PLAYER -> {
            changeFragmentOrientationTo(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            binding.playerView.isVisible = true
            binding.playerCastView.visibility = View.GONE
            binding.imgCastBackground.isVisible = false
            playerController.sendEvent(PlaybackView.Event.Play)
        }
        else -> Unit
    }

    /**
     * Null until the controller has produced a model.
     */
    fun getPlayerModel(): PlaybackView.Model? = playerController.controller.model

    private fun handlePlayerExoControllerVisibility() = when {
        binding.playerView.isControllerVisible -> binding.playerView.hideController()
        else -> binding.playerView.showController()
    }

    private fun handlePlayerCastControllerVisibility() = when {
        binding.playerCastView.isVisible -> binding.playerCastView.hide()
        else -> binding.playerCastView.show()
    }

    /**
     * Turns underscores back into spaces, so "My_Show" becomes "My Show". It does not restore the
     * '#' removed by getFormattedName.
     */
    fun getReformattedName(string: String): String {
        return string.replace("_", " ")
    }

    /**
     * Strips '#' first, then replaces spaces, so "#My Show" becomes "My Show" and then "My_Show".
     */
    fun getFormattedName(string: String): String {
        return string.replace("#", "").replace(" ", "_")
    }

    /**
     * A getter with no backing field, so every read asks the cast player again.
     */
    val sessionAvailability
        get() = castController.castPlayer.isCastSessionAvailable

    fun showSeekButtons() {
        binding.buttonSeekForward.visibility = View.VISIBLE
        binding.buttonSeekBackward.visibility = View.VISIBLE
    }

    fun hideSeekButtons() {
        binding.buttonSeekForward.visibility = View.GONE
        binding.buttonSeekBackward.visibility = View.GONE
    }

    fun showProgressBar() {
        binding.progressBar.visibility = View.VISIBLE
    }

    fun hideProgressBar() {
        // INVISIBLE keeps the bar's layout space, whereas the seek buttons use GONE and give
        // theirs up.
        binding.progressBar.visibility = View.INVISIBLE
    }

    private fun setOnBackPressed() {
        val callback = object : OnBackPressedCallback(true /* enabled by default */) {
            override fun handleOnBackPressed() {
                // Every back press resets the orientation and theme and asks the home widgets to
                // refresh.
                changeFragmentOrientationTo(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                mainActivity.setThemeByUserType()
                mainActivity.app.appEvents.refreshWidget = AppEvents.RefreshWidgets.RefreshHome(true)
                when {
                    // For a normal entry, the callback disables itself before forwarding to the
                    // activity. Otherwise the activity's back would reach this same callback
                    // again.
                    !mainActivity.app.appEvents.fromDynamicLink && !isOnBoardEnabled() -> {
                        isEnabled = false
                        lifecycleActivity?.onBackPressed()
                    }
                    else -> {
                        // After a dynamic-link entry or during onboarding, the user goes home
                        // instead, and the flag is cleared so the next back behaves normally.
                        navigateWithFade("home")
                        mainActivity.app.appEvents.fromDynamicLink = false
                    }
                }
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    fun changeFragmentOrientationTo(orientation: Int) {
        // This is a no-op when the fragment has no activity.
        lifecycleActivity?.requestedOrientation = orientation
    }

    fun isOnBoardEnabled(): Boolean {
        return when {
            // Onboarding counts as active only when the tenant configuration enables it and the
            // stored preferences say it is not yet completed.
            TenantHandler.CoreConfig(requireContext()).configSignup.enableOnBoarding &&
                !mainActivity.preferences.completedOnBoarding -> true
            else -> false
        }
    }
}
