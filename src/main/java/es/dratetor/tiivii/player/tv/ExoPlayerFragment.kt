/*
 * Drives the TV video player screen: it turns ExoPlayer callbacks, remote-control keys and menu
 * taps into PlaybackView events for a PlaybackController, and renders the controller's model back
 * onto the layout through a diffing renderer. The controller is built in onCreate, bound to the
 * view in onViewCreated, and on each onResume it gets a fresh Prepare event carrying the player
 * surface. Side panels for timeline, chat and fork choices slide open by animating their height,
 * and fork choices come back from ForkAdapter through a channel read by a single long-lived
 * collector. When a clip ends, a five-second countdown button leads to the next content, and error
 * outputs show a timed toast that then leaves the screen.
 */
package es.dratetor.tiivii.player.tv

import es.dratetor.tiivii.app.mobile.utils.extensions.lifecycleActivity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Base64
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle
import com.arkivanov.mvikotlin.core.utils.diff
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import es.dratetor.tiivii.app.AppEvents
import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.mobile.utils.animations.ShiftHeightAnimation
import es.dratetor.tiivii.app.mobile.utils.dialogs.DialogLiveNotStart
import es.dratetor.tiivii.app.mobile.utils.dialogs.DialogSimpleMessageOk
import es.dratetor.tiivii.app.mobile.utils.extensions.hideKeyboard
import es.dratetor.tiivii.app.mobile.utils.extensions.onBackPressed
import es.dratetor.tiivii.app.mobile.utils.extensions.showAlertDialogOk
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarError
import es.dratetor.tiivii.app.mobile.utils.getTAG
import es.dratetor.tiivii.app.tv.TvActivity
import es.dratetor.tiivii.app.tv.utils.DpadHandler
import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.features.playback.native_.PlaybackController
import es.dratetor.tiivii.core.features.playback.native_.model.PlaybackModel
import es.dratetor.tiivii.core.features.playback.native_.model.Surface
import es.dratetor.tiivii.core.features.playback.native_.view.PlaybackView
import es.dratetor.tiivii.core.features.playback.native_.view.PlaybackView.Model
import es.dratetor.tiivii.core.modules.chat.model.ChatModel
import es.dratetor.tiivii.core.modules.checkpoint.model.CheckpointModel
import es.dratetor.tiivii.core.modules.timeline.model.TimelineModel
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.player.R
import es.dratetor.tiivii.app.R as AppR
import es.dratetor.tiivii.player.databinding.LayoutPlayerBinding
import es.dratetor.tiivii.player.mobile.player.MenuStates
import es.dratetor.tiivii.player.mobile.player.recyclerview.ChatWidget
import es.dratetor.tiivii.player.mobile.player.recyclerview.ForkOptionWidget
import es.dratetor.tiivii.player.mobile.player.recyclerview.TimelineWidget
import es.dratetor.tiivii.player.mobile.player.recyclerview.adapters.ChatAdapter
import es.dratetor.tiivii.player.mobile.player.recyclerview.adapters.ForkAdapter
import es.dratetor.tiivii.player.mobile.player.recyclerview.adapters.TimelineAdapter
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class ExoPlayerFragment : Fragment() {

    /**
     * Holds the binding only between onCreateView and onDestroyView; it is null outside that span.
     */
    private var _binding: LayoutPlayerBinding? = null

    private val args: ExoPlayerFragmentArgs by navArgs()

    /**
     * Lazily casts the hosting activity, so the fragment must only ever be hosted by a TvActivity;
     * the first access throws otherwise.
     */
    internal val tvActivity: TvActivity by lazy {
        lifecycleActivity as TvActivity
    }

    /**
     * Throws if read after onDestroyView has cleared the backing field, which is why the countdown
     * timer is cancelled there before its ticks can touch views.
     */
    val binding: LayoutPlayerBinding
        get() = _binding!!

    /**
     * Created in onCreate with the fragment lifecycle, so it outlives view recreation while the
     * view binding is redone each time.
     */
    lateinit var controller: PlaybackController
    private var timelineMenuState = MenuStates.Closed
    private var forkMenuState = MenuStates.Closed
    /**
     * ForkAdapter writes chosen options here and handleForkContentAction reads them; the unlimited
     * buffer means a send never waits for the collector.
     */
    private val forkActionHandler = Channel<ForkAdapter.Action>(Channel.UNLIMITED)
    private var chatMenuState = MenuStates.Closed
    private var errorToast: TimedToast? = null

    private lateinit var timelineAdapter: TimelineAdapter
    private lateinit var chatAdapter: ChatAdapter
    lateinit var customButtonNextView : ImageButton

    /**
     * Builds the listener handed to the Surface on each onResume; it drives the spinner and the
     * next-content countdown from ExoPlayer state changes.
     */
    private fun onPlayerEventListener() = object : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                // Any state other than ENDED cancels the countdown, so the next-content button
                // only stays up while playback sits at the end.
                Player.STATE_READY -> {
                    nextContentButtonTimer(false)
                    hideProgressBar()
                }
                Player.STATE_BUFFERING, Player.STATE_IDLE -> {
                    nextContentButtonTimer(false)
                    showProgressBar()
                }
                // With no next content known yet, this asks the controller for one; when the model
                // later gets nextContent, its diff in updateModel shows the button and starts the
                // countdown.
                Player.STATE_ENDED -> {
                    if(controller.model?.nextContent == null) {
                        sendEvent(PlaybackView.Event.GetNextContent)
                    } else {
                        nextContentButtonTimer(true)
                    }
                }
            }
        }

        // A play or pause from the user hides the countdown, so resuming after the end does not
        // jump to the next item.
        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            super.onPlayWhenReadyChanged(playWhenReady, reason)
            nextContentButtonTimer(false)
        }
    }

    /**
     * Always cancels first, so each activation restarts the full five seconds rather than running
     * two countdowns at once; passing false just hides the button.
     */
    private fun nextContentButtonTimer(active : Boolean) {
        nextContentTimer.cancel()
        binding.nextContent.visibility =  if(active) View.VISIBLE else View.GONE
        if(active) {
            nextContentTimer.start()
        }
    }

    fun sendEvent(event: PlaybackView.Event) {
        controller.dispatch(event)
    }

    private fun renavigate(id: Int) {
        sendEvent(PlaybackView.Event.Stop)
        tvActivity.onBackPressed()
        tvActivity.navigateWithFade("player/?contentId=${controller.model?.nextContent?.id}/?chainedPlayback=true")
    }

    private val handler: Handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setOnBackPressed()

        // The controller follows the fragment lifecycle, while its view binding below follows the
        // shorter view lifecycle.
        controller = PlaybackController(lifecycle.asMviLifecycle())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The speed spinner gets the lazily built adapter, which is created on the first call and
        // reused for later views.
        _binding = LayoutPlayerBinding.inflate(inflater, container, false)

        binding.speed.adapter = arrayAdapter

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops pending ticks and the finish callback, which would otherwise write to or navigate
        // from a view that no longer exists.
        nextContentTimer.cancel()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Kept in a field because the nextContent diff in updateModel flips its visibility later.
        customButtonNextView = requireView().findViewById(R.id.custom_next)!!

        configureSpeed()
        configureTimeline()
        configureFork()
        configureChat()

        // Ties the extra overlays to the player controls: they appear and hide together, and the
        // timeline also needs TenantHandler().isTiivii() to be true.
        binding.playerView.setControllerVisibilityListener { visibility ->
            toggleQr(visibility == View.VISIBLE)
            toggleTimeline(visibility == View.VISIBLE && TenantHandler().isTiivii())
            binding.forkMenuView.isVisible = visibility == View.VISIBLE
            binding.constraintTopActions.isVisible = visibility == View.VISIBLE
            binding.speed.isVisible = visibility == View.VISIBLE
        }

        // If nextContent is gone by the time of the click, the button is just hidden instead of
        // navigating.
        binding.nextContent.setOnClickListener {
            if(controller.model?.nextContent?.id != null) {
                openNextContent()
            } else {
                nextContentButtonTimer(false)
            }
        }

        requireView().findViewById<ImageButton>(R.id.custom_next)!!.apply {
            // The model is often still null at this point, so the button starts invisible and the
            // nextContent diff shows it once a next item arrives.
            isInvisible = controller.model?.nextContent?.id == null
            setOnClickListener {
                openNextContent()
            }
        }

        // The rendered model and the outputs are bound for the create–destroy span of the view
        // lifecycle.
        controller.bind(updateModel(), this::handleOutput, viewLifecycleOwner.lifecycle.asMviLifecycle(), BinderLifecycleMode.CREATE_DESTROY)
    }

    private fun configureSpeed() {
        // Index 3 maps to 1f in the listener below, so playback starts at normal speed.
        binding.speed.setSelection(3)

        binding.speed.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?,
                position: Int, id: Long
            ) {
                // Maps spinner positions to rates; any position past 6 falls to 2f. For example,
                // position 5 sets PlaybackParameters(1.5f) on the current player, and nothing
                // happens if there is no player yet.
                val speed = when (position) {
                    0 -> 0.25f
                    1 -> 0.5f
                    2 -> 0.75f
                    3 -> 1f
                    4 -> 1.25f
                    5 -> 1.5f
                    6 -> 1.75f
                    else -> 2f
                }
                binding.playerView.player?.playbackParameters = PlaybackParameters(speed)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Shared by the countdown finish, the next-content button and the custom next button; it stops
     * the current playback before leaving so the new player screen starts alone.
     */
    private fun openNextContent(){
        if(controller.model?.nextContent?.id != null){
            sendEvent(PlaybackView.Event.Stop)
            // Not a back press: with the controls up (as they are when a clip ends) it only hides them
            findNavController().popBackStack()
            tvActivity.navigateWithFade("player/?contentId=${controller.model?.nextContent?.id}/?chainedPlayback=true")
        } else {
            // Reached when nextContent or its id is null, for example when the countdown finishes
            // after the model has dropped its next item.
            showSnackbarError(requireView(), getString(R.string.next_ep_npt_available), false)
        }
    }

    /**
     * Lazy because requireContext only works once the fragment is attached; this is first touched
     * in onCreateView.
     */
    private val arrayAdapter by lazy {
        ArrayAdapter<String>(requireContext(), R.layout.speed_layout).apply {
            addAll(resources.getStringArray(AppR.array.exo_playback_speeds).toList())
        }
    }

    private fun configureTimeline() {
        // The close button is shown only while the panel is open; slideTimelineMenu toggles it.
        binding.timelineMenuContent.buttonCloseTimeline.isVisible = false

        binding.timelineMenuContent.recyclerTimeline.apply {
            // The adapter is created once per fragment and reattached to each new RecyclerView, so
            // its items survive view recreation.
            if(!::timelineAdapter.isInitialized) {
                timelineAdapter = TimelineAdapter(
                    requireContext(),
                    ArrayList()
                )
            }
            adapter = timelineAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }

        binding.buttonTimeline.setOnClickListener {
            slideTimelineMenu()
        }

        binding.timelineMenuContent.buttonCloseTimeline.setOnClickListener {
            slideTimelineMenu()
        }
    }

    private fun configureChat() {
        binding.buttonChat.isVisible = true

        // Runs here and again on every contentType change, since the model may not have a type yet
        // on first layout.
        configureChatVisibility()

        binding.chatMenuContent.recyclerChat.apply {
            if(!::chatAdapter.isInitialized) {
                chatAdapter = ChatAdapter(
                    requireContext(),
                    ArrayList()
                )
            }
            adapter = chatAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }

        binding.buttonChat.setOnClickListener {
            slideChatMenu()
            hideKeyboard()
        }

        binding.chatMenuContent.buttonCloseChat.setOnClickListener {
            slideChatMenu()
            hideKeyboard()
        }
    }

    private fun configureChatVisibility() {
        // Chat is offered only for live content. While the model is still null, both the button
        // and the menu are hidden; the contentType diff in updateModel decides again.
        val visibility = when(controller.model?.contentType) {
            ContentTypeModel.ViewModel.ContentType.LIVE,
            ContentTypeModel.ViewModel.ContentType.LIVE_TIIVII,  -> true
            else -> false
        }

        binding.buttonChat.isVisible = visibility
        binding.chatMenuView.isVisible = visibility
    }

    private fun configureFork() {

        binding.forkMenuContent.recyclerFork.apply {
            // Same once-per-fragment rule as the other adapters; the fork adapter also keeps the
            // shared action channel it writes to.
            if(!::forkAdapter.isInitialized) {
                forkAdapter =
                    ForkAdapter(
                        requireContext(),
                        ArrayList(),
                        forkActionHandler
                    )
            }
            adapter = forkAdapter
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        }

    }

    /**
     * Turns each timespot into a widget tagged with its view type; any other subtype is logged and
     * left out, so the list can be shorter than the input.
     */
    private fun updateTimeline(timeline: List<TimelineModel.ViewModel.Timespot>) {
        val widgets = ArrayList<TimelineWidget>()

        // Widget view types: 1 message, 2 click, 3 image, 4 embed
        timeline.forEach { timespot ->
            when (timespot) {
                 is TimelineModel.ViewModel.Message -> widgets.add(
                    TimelineWidget(
                        1,
                        timespot
                    )
                )
                 is TimelineModel.ViewModel.Click -> widgets.add(
                     TimelineWidget(
                         2,
                         timespot
                     )
                 )
                 is TimelineModel.ViewModel.Image -> widgets.add(
                     TimelineWidget(
                         3,
                         timespot
                     )
                 )
                 is TimelineModel.ViewModel.Embed -> widgets.add(
                     TimelineWidget(
                         4,
                         timespot
                     )
                 )
                else -> Log.e(getTAG(), "widgetTypeHandler: Unexpected Widget Type")
            }
        }
        // Guards against a model update that arrives before configureTimeline has built the
        // adapter.
        if (::timelineAdapter.isInitialized) {
            timelineAdapter.update(widgets)
        }
    }


    /**
     * Every chat message uses view type 1; the whole list is rebuilt and handed to the adapter on
     * each change.
     */
    private fun updateChat(chat: List<ChatModel.ViewModel.Message>) {
        val widgets = ArrayList<ChatWidget>()

        chat.forEach { message ->
                widgets.add(
                    ChatWidget(
                        1,
                        message
                    )
                )
        }

        if (::chatAdapter.isInitialized) {
            chatAdapter.update(widgets)
        }
    }

    /**
     * Pauses playback and opens the fork panel for a checkpoint; the option widgets are only
     * filled in after the open animation ends, inside the callback passed to openForkSlideMenu.
     */
    private fun updateFork(checkpoint: CheckpointModel.ViewModel.Checkpoint) {
        controller.dispatch(PlaybackView.Event.Pause)

        // Focus moves to the option row so the remote's D-pad can reach the choices while the
        // controls stay up.
        binding.forkMenuContent.recyclerFork.requestFocus()
        openForkSlideMenu {
            val widgets = ArrayList<ForkOptionWidget>()
            // Widget view types: 1 seek, 2 url, 3 content
            checkpoint.options.forEach { option ->
                when (option.type) {
                    CheckpointModel.ViewModel.Option.Type.SEEK -> widgets.add(
                        ForkOptionWidget(
                            1,
                            option
                        )
                    )
                    CheckpointModel.ViewModel.Option.Type.URL -> widgets.add(
                        ForkOptionWidget(
                            2,
                            option
                        )
                    )
                    CheckpointModel.ViewModel.Option.Type.CONTENT -> widgets.add(
                        ForkOptionWidget(
                            3,
                            option
                        )
                    )
                    else -> Log.e(this.getTAG(), "widgetTypeHandler: Unexpected Option Type")
                }
            }

            forkAdapter.update(widgets)
        }

        binding.forkMenuContent.textForkTitle.text = checkpoint.text

        // Starts the action collector on the first checkpoint; later calls return at once.
        handleForkContentAction()
    }

    // The channel's flow can be collected only once: one collector serves every checkpoint.
    private var forkActionsCollected = false

    /**
     * Handles every chosen fork option and then always resumes playback and closes the panel,
     * whatever the action was.
     */
    private fun handleForkContentAction(){
        if (forkActionsCollected) return
        forkActionsCollected = true
        lifecycleScope.launch {
            // The collector lives in the fragment's lifecycleScope, so it is cancelled when the
            // fragment is destroyed, not when the view is.
            forkActionHandler.consumeAsFlow().collect { action ->
                when(action) {
                    is ForkAdapter.Action.Url -> {
                        val urlIntent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(action.content.target)
                        )
                        // A URL with no app to open it is only logged; the menu still closes and
                        // playback resumes.
                        try {
                            ContextCompat.startActivity(requireContext(), urlIntent, null)
                        } catch (e: ActivityNotFoundException) {
                            Log.e(getTAG(), "handleForkContentAction: No activity for url")
                        }
                    }
                    is ForkAdapter.Action.Seek -> {
                        // Works in whole seconds and then sends milliseconds. Example: position
                        // 42,500 ms gives 42 s; a target of "60" gives 18, sent as
                        // StepForward(18000). A target before the current second gives a negative
                        // amount. The target must parse as a Long or toLong throws.
                        val currentTime = (binding.playerView.player?.currentPosition?:0L) / 1000L
                        val timeMarker = action.content.target.toLong() - currentTime
                        controller.dispatch(PlaybackView.Event.StepForward(timeMarker * 1000))
                    }
                    is ForkAdapter.Action.Content -> {
                        // Leaves this player before opening the chosen content, passing its id
                        // both as contentId and as a one-item ids list with chainedPlayback=false;
                        // the target must parse as an Int.
                        findNavController().popBackStack()
                        tvActivity.navigateWithFade("player/?contentId=${action.content.target}&ids=${listOf(action.content.target.toInt()).joinToString(",")}/?chainedPlayback=false")
                    }
                }
                controller.dispatch(PlaybackView.Event.Play)
                closeForkSlideMenu()
            }
        }
    }

    /**
     * The state flag decides the direction; a timeout of 0 keeps the player controls up while the
     * panel is open, and 3000 lets them auto-hide again after three seconds.
     */
    private fun slideTimelineMenu() {
        when (timelineMenuState) {
            MenuStates.Open -> {
                timelineMenuState = MenuStates.Closed
                binding.playerView.controllerShowTimeoutMs = 3000
                animTimelineMenu(1)
                binding.timelineMenuContent.buttonCloseTimeline.isVisible = false
            }
            MenuStates.Closed -> {
                timelineMenuState = MenuStates.Open
                binding.playerView.controllerShowTimeoutMs = 0
                // The open height is read from a layout view used only for sizing, so it is 0
                // until that view has been laid out.
                animTimelineMenu(binding.timelineHeightCalculator.height)
                binding.timelineMenuContent.buttonCloseTimeline.isVisible = true
            }
            else -> {
            }
        }
    }

    /**
     * Animates from the current layout height to the target over 700 ms; the closed height is 1
     * rather than 0.
     */
    private fun animTimelineMenu(finalHeight: Int) {
        val params = binding.timelineMenuView.layoutParams
                as ConstraintLayout.LayoutParams

        val animation = ShiftHeightAnimation(binding.timelineMenuView)
        animation.duration = 700
        animation.setParams(params.height, finalHeight)

        binding.timelineMenuView.startAnimation(animation)
    }

    /**
     * Opening hides the player controls and connects the chat; closing shows the controls again
     * and disconnects, so the chat connection only runs while the panel is open.
     */
    private fun slideChatMenu() {
        when (chatMenuState) {
            MenuStates.Open -> {
                chatMenuState = MenuStates.Closed
                binding.playerView.showController()
                animChatMenu(1)
                binding.chatMenuContent.buttonCloseChat.isVisible = false
                binding.chatMenuContent.constraintSendChat.isVisible = false
                controller.dispatch(PlaybackView.Event.DisconnectChat)
            }
            MenuStates.Closed -> {
                chatMenuState = MenuStates.Open
                binding.playerView.hideController()
                animChatMenu(binding.chatHeightCalculator.height)
                binding.chatMenuContent.buttonCloseChat.isVisible = true
                binding.chatMenuContent.constraintSendChat.isVisible = true
                controller.dispatch(PlaybackView.Event.ConnectChat)
            }
            else -> {
            }
        }

        hideKeyboard()
    }

    private fun animChatMenu(finalHeight: Int) {
        val params = binding.chatMenuView.layoutParams
            as ConstraintLayout.LayoutParams

        val animation = ShiftHeightAnimation(binding.chatMenuView)
        animation.duration = 700
        animation.setParams(params.height, finalHeight)

        binding.chatMenuView.startAnimation(animation)
    }

    lateinit var forkAdapter :ForkAdapter
    /**
     * Hides the seek buttons and keeps the controls showing while fork choices are on screen; the
     * callback runs when the height animation ends.
     */
    private fun openForkSlideMenu(
        animationFinished: () -> Unit,
    ) {
        forkMenuState = MenuStates.Open
        hideSeekButtons()
        binding.playerView.controllerShowTimeoutMs = 0
        animForkMenu(binding.forkHeightCalculator.height, animationFinished)
    }
    /**
     * Undoes openForkSlideMenu: seek buttons come back and the controls may auto-hide again.
     */
    internal fun closeForkSlideMenu() {
        forkMenuState = MenuStates.Closed
        showSeekButtons()
        binding.playerView.controllerShowTimeoutMs = 3000
        animForkMenu(1) {
            println("Close anim end")
        }
    }

    private fun animForkMenu(
        finalHeight: Int,
        animationFinished: () -> Unit,
    ) {
        val params = binding.forkMenuView.layoutParams
                as ConstraintLayout.LayoutParams

        val animation = ShiftHeightAnimation(binding.forkMenuView)
        animation.duration = 700
        animation.setParams(params.height, finalHeight)
        // Only the end callback matters to callers: updateFork fills in the option list there.
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) { println("Anim fork menu start") }
            override fun onAnimationEnd(animation: Animation) {
                animationFinished.invoke()
            }
            override fun onAnimationRepeat(animation: Animation) { println("Anim fork menu repeat") }
        })

        binding.forkMenuView.startAnimation(animation)
    }

    private fun playerChatLoader(visibility: Boolean) {
        binding.chatMenuContent.progressBarChat.isVisible = visibility
    }

    private fun showSeekButtons() {
        binding.buttonSeekForward.isVisible = true
        binding.buttonSeekBackward.isVisible = true
    }

    private fun hideSeekButtons() {
        binding.buttonSeekForward.isVisible = false
        binding.buttonSeekBackward.isVisible = false
    }

    /**
     * The first back press with the controls showing only hides them. With no controls showing, it
     * asks the home screen to refresh its widgets and then leaves.
     */
    private fun setOnBackPressed() {
        val callback: OnBackPressedCallback =
            object : OnBackPressedCallback(
                true // default to enabled
            ) {
                override fun handleOnBackPressed() {
                    if (!binding.playerView.isControllerVisible) {
                        tvActivity.app.appEvents.setRefreshWidget(AppEvents.RefreshWidgets.RefreshHome(true))
                        // Disabled before passing the press on, or the dispatcher would call this
                        // same enabled callback again instead of going back.
                        isEnabled = false
                        lifecycleActivity?.onBackPressed()
                    } else {
                        binding.playerView.hideController()
                    }
                }
            }

        // Registered with the fragment as lifecycle owner, so the callback is removed when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }


    /**
     * Set in onStart and used in onStop; the lifecycle always runs them in that order.
     */
    private lateinit var remoteListenerId: String
    override fun onStart() {
        super.onStart()
        // Any of the critical keys brings up the player controls while the fragment is started.
        remoteListenerId = DpadHandler.setListener(criticalKeys) {
            binding.playerView.showController()
        }
    }

    override fun onResume() {
        super.onResume()

        // Sends the player view's own buttons through the controller instead of straight to
        // ExoPlayer; returning true tells the view the request was handled.
        binding.playerView.setControlDispatcher(object : DefaultControlDispatcher() {
            override fun dispatchSetPlayWhenReady(player: Player, playWhenReady: Boolean): Boolean {
                if (playWhenReady) {
                    controller.dispatch(PlaybackView.Event.Play)
                } else {
                    controller.dispatch(PlaybackView.Event.Pause)
                }
                return true
            }

            override fun dispatchRewind(player: Player): Boolean {
                // Rewind and fast-forward both step 10 seconds, given in milliseconds.
                controller.dispatch(PlaybackView.Event.StepBackwards(10 * 1000))
                return true
            }

            override fun dispatchFastForward(player: Player): Boolean {
                controller.dispatch(PlaybackView.Event.StepForward(10 * 1000))
                return true
            }

        })

        val contentId = args.contentId

        // A new surface and listener are built on every resume, and onStop sends Stop, so each
        // return to the screen prepares playback again.
        val exoPlayer = Surface(binding.playerView, requireContext(), onPlayerEventListener())

        // The activity goes in a WeakReference so the controller does not hold it alive;
        // chainedPlayback comes from the navigation route.
        controller.dispatch(
            PlaybackView.Event.Prepare(
                contentId,
                exoPlayer,
                WeakReference(lifecycleActivity),
                args.chainedPlayback
            )
        )
        binding.buttonBackToDetail.isVisible = false
    }

    override fun onPause() {
        super.onPause()
        // Also cancels a pending error toast so it does not stay up while the screen is in the
        // background.
        controller.dispatch(PlaybackView.Event.Pause)
        cancelErrorAndExit()
    }

    override fun onStop() {
        super.onStop()
        DpadHandler.removeListener(remoteListenerId)
        controller.dispatch(PlaybackView.Event.Stop)
    }

    /**
     * Maps controller outputs to UI: timeouts, GPS and tracking problems share the generic video
     * error exit, lock reasons open dialogs, and several outputs are ignored on this screen.
     */
    private fun handleOutput(output: PlaybackView.Output) = when (output) {
        is PlaybackView.Output.UnrecoverablePlaybackError -> println(output.message)
        is PlaybackView.Output.UnexpectedError -> {
            showErrorAndExit(output.code)
        }
        is PlaybackView.Output.PlaybackLocked -> {
            handlePlaybackLock(output.reason)
        }
        is PlaybackView.Output.UserCheckpointReached -> {
            updateFork(output.checkpoint)
        }
        is PlaybackView.Output.GameActionSent -> {}
        is PlaybackView.Output.GpsDisabled -> {
            showErrorAndExit(getString(R.string.video_error))
        }
        is PlaybackView.Output.IllegalOperationError,
        PlaybackView.Output.PlaybackNotReady -> {}
        PlaybackView.Output.RequestTimedOut -> {
            showErrorAndExit(getString(R.string.video_error))
        }
        is PlaybackView.Output.TrackingPermissionRequired -> {
            showErrorAndExit(getString(R.string.video_error))
        }
        PlaybackView.Output.UserSessionExpired -> {}

    }

    /**
     * Shows the message for 10,000 ms and then pops back out of the player; the newest toast
     * replaces the stored one, which onPause cancels.
     */
    private fun showErrorAndExit(message: String) {
        errorToast = TimedToast()
        errorToast?.show(
            requireContext(),
            message,
            10000L
        ) {
            findNavController().popBackStack()
        }
    }

    /**
     * Each lock reason opens a dialog whose dismissal goes back. Only the first achievement or
     * product name is shown, so those lists must not be empty or the index throws.
     */
    private fun handlePlaybackLock(reason: PlaybackModel.ViewModel.PlaybackLockReason) = when (reason) {
        PlaybackModel.ViewModel.PlaybackLockReason.Cas -> showAlertDialogOk(getString(R.string.video_error), "") { dialog, _ ->
            onBackPressed()
            dialog.cancel()
        }
        is PlaybackModel.ViewModel.PlaybackLockReason.MissingAchievements -> showMissingAchievementError(reason.achievements[0].name)
        is PlaybackModel.ViewModel.PlaybackLockReason.ProductNotPurchased -> showMissingProductError(reason.products[0].name)
        PlaybackModel.ViewModel.PlaybackLockReason.RatingLocked -> showLockError(getString(AppR.string.rating_locked))
        PlaybackModel.ViewModel.PlaybackLockReason.UserSessionRequired -> showLockError(getString(AppR.string.user_session_required))
    }

    /**
     * Used when the content's start time is still in the future; the dialog shows the formatted
     * start and goes back when dismissed.
     */
    internal fun openLiveNotStartDialog(startTimeMs: Long) {
        DialogLiveNotStart(requireContext()).showDialog(
            getString(R.string.video_error),
            getString(R.string.video_live_error, getDate(startTimeMs))
        ) {
            this.onBackPressed()
        }
    }

    /**
     * Formats with the device's default locale and time zone, for example 0 ms shows as 01/01/1970
     * 00:00 in UTC, and falls back to an empty string if formatting throws.
     */
    private fun getDate(fromMs: Long) : String{
        return try {
            val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm")
            val resultdate = Date(fromMs)
            sdf.format(resultdate)
        } catch (e: Exception){
            Log.e(getTAG(), "updateModel: Date parse error")
            ""
        }
    }

    private fun showMissingAchievementError(achievementName: String) {
        DialogSimpleMessageOk(requireContext()).showDialog(
            getString(R.string.video_error),
            getString(R.string.missing_achievements, achievementName),
            AppR.drawable.ic_lock_closed_outline
        ){ this.onBackPressed() }
    }
    private fun showLockError(message: String) {
        DialogSimpleMessageOk(requireContext()).showDialog(
            getString(R.string.video_error),
            message,
            AppR.drawable.ic_lock_closed_outline
        ){ this.onBackPressed() }
    }
    private fun showMissingProductError(productName: String) {
        DialogSimpleMessageOk(requireContext()).showDialog(
            getString(R.string.video_error),
            getString(R.string.missing_product, productName),
            AppR.drawable.ic_lock_closed_outline
        ){ this.onBackPressed() }
    }

    private fun cancelErrorAndExit() {
        errorToast?.cancel()
    }

    fun showProgressBar() {
        binding.progressBar.visibility = View.VISIBLE
    }

    fun hideProgressBar() {
        binding.progressBar.visibility = View.INVISIBLE
    }

    fun showVideoUnavailableError() {
        // Chooses the text from the shared login flag kept in appEvents.
        val text = if (isLoggedIn()) {
            "Video unavailable"
        } else {
            "Not logged in"
        }
        Toast.makeText(requireContext(), text, Toast.LENGTH_LONG).show()
    }

    private fun isLoggedIn(): Boolean {
        return tvActivity.app.appEvents.userLoggedIn
    }

    fun routeToLogin() {
        tvActivity.navigateWithFade("splash")
    }

    /**
     * Each decoded byte becomes one pixel value in a 300×300 RGB_565 bitmap with a row stride of
     * 300, so at least 90,000 bytes are needed for setPixels to fill it.
     */
    private fun loadQr(qrBase64: String) {
        val decodedBytes = Base64.decode(qrBase64, Base64.DEFAULT)
        val qrBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.RGB_565)
        val pixelsList = decodedBytes.map { byte -> byte.toInt() }
        val pixels = pixelsList.toIntArray()
        qrBitmap.setPixels(pixels, 0, 300, 0, 0, qrBitmap.width, qrBitmap.height)
        binding.qr.setImageBitmap(qrBitmap)
    }

    private fun toggleQr(show: Boolean) {
        if (show) binding.qr.visibility = View.VISIBLE
        else binding.qr.visibility = View.INVISIBLE
    }

    /**
     * GONE rather than INVISIBLE, so the timeline takes no space when hidden.
     */
    private fun toggleTimeline(show: Boolean) {
        if (show) {
            binding.buttonTimeline.visibility = View.VISIBLE
            binding.timelineMenuView.visibility = View.VISIBLE
        }
        else {
            binding.buttonTimeline.visibility = View.GONE
            binding.timelineMenuView.visibility = View.GONE
        }
    }

    /**
     * Each diff block runs only when its field changes between renders, so actions here, such as
     * Play on PREPARED, fire once per change and not on every model emission.
     */
    private fun updateModel(): ViewRenderer<PlaybackView.Model> = diff {

        diff(get = Model::playbackStatus) { playbackStatus ->
            if (playbackStatus == PlaybackModel.ViewModel.PlaybackStatus.PREPARED) {
                controller.dispatch(PlaybackView.Event.Play)
                controller.dispatch(PlaybackView.Event.ConnectChat)
            }
        }

        diff(get = Model::shareQrBase64) {
            if(it != null) loadQr(it)
        }

        diff(get = Model::timeline){
            // An empty timeline is skipped, so the panel keeps showing the last non-empty list.
            if(it.isNotEmpty()) updateTimeline(it)
        }

        diff(get = Model::chatStatus){
            // The chat spinner shows in every status except CONNECTED.
            playerChatLoader(it != ChatModel.ViewModel.ChatStatus.CONNECTED)
        }

        diff(get = Model::contentType) {
            configureChatVisibility()
        }

        diff(get = Model::chat){
            if(it.isNotEmpty()) updateChat(it)
        }

        diff(get = Model::nextContent) {
            if(it != null) {
                // A new next item shows the custom button and starts the countdown at once, even
                // before the current clip has ended.
                customButtonNextView.visibility = View.VISIBLE
                nextContentButtonTimer(true)
            }
        }

        diff(get = Model::loadingNextContent) {
            if(it != null) {
                // A null load state leaves the spinner as it was.
                if(it == LoadingModel.ViewModel.LoadState.LOADING) showProgressBar()
                else hideProgressBar()
            }
        }

        diff(get = Model::contentTitle) {
            binding.contentTitle.text = it
        }

        diff(get = Model::contentStartTimeMs) {
            // Only a start time later than the device clock opens the not-started dialog.
            if(it != null) if(it > System.currentTimeMillis()) openLiveNotStartDialog(it)
            Log.d(getTAG(), "updateModel: contentStartTimeMs = $it")
        }
    }



    /**
     * Keys that wake the player controls through DpadHandler.
     */
    private val criticalKeys = listOf(
        KeyEvent.KEYCODE_DPAD_CENTER,
        KeyEvent.KEYCODE_DPAD_LEFT,
        KeyEvent.KEYCODE_DPAD_RIGHT,
        KeyEvent.KEYCODE_DPAD_DOWN,
        KeyEvent.KEYCODE_DPAD_UP,
        KeyEvent.KEYCODE_MEDIA_PLAY,
        KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
        KeyEvent.KEYCODE_MEDIA_PAUSE,
        KeyEvent.KEYCODE_BUTTON_10
    )

    /**
     * Counts five seconds in one-second ticks, updates the button label on each tick and opens the
     * next content on finish.
     */
    private val nextContentTimer = object : CountDownTimer(5000, 1000) {

        override fun onFinish() = openNextContent()

        override fun onTick(millisUntilFinished: Long) {
            // Picks the first matching range, so the label rounds up: 3,980 ms left shows 4, and
            // exactly 1000 ms matches the first range and shows 1.
            var seconds = when (millisUntilFinished) {
                in 0..1000 -> {
                    1
                }
                in 1000..2000 -> {
                    2
                }
                in 2000..3000 -> {
                    3
                }
                in 3000..4000 -> {
                    4
                }
                in 4000..5000 -> {
                    5
                }
                else -> 0
            }

            binding.nextContent.text = getString(AppR.string.next_content, seconds)
        }
    }
}
