/*
 * Connects an ExoPlayer fragment's screen to a PlaybackController store. Taps on the player's
 * built-in controls, the seek buttons, the next-content buttons and the speed spinner become
 * PlaybackView events, sent through sendEvent, which drops them while onboarding is enabled. Model
 * changes come back through the diff renderer from updateModel, and one-off outputs reach
 * handleOutput, which opens dialogs, navigates, or requests location permission and GPS
 * activation. A separate UserView handles product checkout by opening the URL it returns. Demo
 * mode skips the store and drives a local SimpleExoPlayer, while the shared five-second countdown
 * auto-opens the next content.
 */
package es.dratetor.tiivii.player.mobile.player

import es.dratetor.tiivii.app.mobile.utils.extensions.lifecycleActivity
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.util.Log
import android.widget.AdapterView

import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

import com.arkivanov.mvikotlin.core.utils.diff
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.mobile.utils.getTAG
import es.dratetor.tiivii.app.mobile.utils.dialogs.DialogLiveNotStart
import es.dratetor.tiivii.app.mobile.utils.dialogs.DialogSimpleMessageOk
import es.dratetor.tiivii.app.mobile.utils.extensions.filterOutputReason
import es.dratetor.tiivii.app.mobile.utils.extensions.onBackPressed
import es.dratetor.tiivii.app.mobile.utils.extensions.showAlertDialogOk
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarError
import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.features.playback.native_.PlaybackController
import es.dratetor.tiivii.core.features.playback.native_.model.PlaybackModel
import es.dratetor.tiivii.core.features.playback.native_.model.Surface
import es.dratetor.tiivii.core.features.playback.native_.view.PlaybackView
import es.dratetor.tiivii.core.modules.chat.model.ChatModel
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.player.R
import es.dratetor.tiivii.user.profile.view.UserView
import es.dratetor.tiivii.app.R as appR

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Reads fragment.binding on almost every call, so methods that touch views must run while the
 * fragment's view exists.
 */
class PlayerController(val fragment: ExoPlayerFragment) {

    /**
     * Assigned from outside this class; every dispatch, model read and player listener here
     * dereferences it, so it must be set before prepareVideo, any button tap or any render, or an
     * UninitializedPropertyAccessException is thrown.
     */
    lateinit var controller: PlaybackController
    /**
     * Used only for product checkout: its renderer opens the returned checkout URL and its output
     * handler shows the CAS error dialog when no user is logged in.
     */
    val userView = View<UserView.Event, UserView.Model, UserView.Output>(buildUserInfoModelRenderer(), ::handleObtainUserInfoOutput)

    /**
     * Five-second countdown ticking every second; when it finishes it opens the next content. It
     * is started and cancelled only through nextContentButtonTimer.
     */
    private val nextContentTimer = object : CountDownTimer(5_000, 1_000) {
        override fun onFinish() {
            openNextContent()
        }

        override fun onTick(it: Long) {
            // Turns the remaining milliseconds into whole seconds rounded up; ranges share their
            // edges and the first match wins, so 4 980 ms shows 5, 3 001 ms shows 4 and exactly 1
            // 000 ms shows 1.
            val seconds = when (it) {
                in 0L..1000L -> 1
                in 1000L..2000L -> 2
                in 2000L..3000L -> 3
                in 3000L..4000L -> 4
                in 4000L..5000L -> 5
                else -> 0
            }
            fragment.binding.nextContent.text =
                fragment.getString(appR.string.next_content, seconds)
        }
    }

    /**
     * Registered while the controller is constructed, since androidx requires result launchers to
     * be registered before the fragment is STARTED. This controller must therefore be created
     * early in the fragment's life. The grant result is forwarded to the store as a
     * LocationPermission event.
     */
    private val locationPermissionLauncher = fragment.registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        notifyLocationTrackingPermission(isGranted)
    }

    /**
     * Only RESULT_OK counts as the user turning location on; a cancel or any other result code is
     * reported as disabled.
     */
    private val gpsActivationLauncher = fragment.registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ){ it ->
        notifyLocationTrackingActivation(it.resultCode == RESULT_OK)
    }

    /**
     * Formats epoch milliseconds as day/month/year hour:minute in the device's default time zone;
     * if formatting throws, it logs and returns an empty string so the dialog can still be shown.
     */
    private fun getDate(time: Long): String {
        var dateString = ""
        try {
            dateString = SimpleDateFormat("dd/MM/yyyy HH:mm").format(Date(time))
        } catch (e: Exception) {
            Log.e(getTAG(), "updateModel: Date parse error")
        }
        return dateString
    }

    /**
     * Called when a live content's start time is still in the future; closing the dialog leaves
     * the player screen.
     */
    internal fun openLiveNotStartDialog(time: Long) {
        val dialogLiveError = DialogLiveNotStart(fragment.requireContext())
        dialogLiveError.showDialog(
            fragment.getString(R.string.video_error),
            fragment.getString(R.string.video_live_error, getDate(time)),
            { fragment.onBackPressed() }
        )
    }

    /**
     * Routes the PlayerView's built-in controls to the store instead of acting on the player
     * directly; each override returns true to tell ExoPlayer the action was handled.
     */
    fun playerSetControlDispatcher() {
        fragment.binding.playerView.setControlDispatcher(object :
            DefaultControlDispatcher() {
            override fun dispatchSetPlayWhenReady(
                player: Player,
                playWhenReady: Boolean
            ): Boolean {
                // Play is sent only when play is requested and fragment.sessionAvailability is
                // false; every other case, including a play press while it is true, sends Pause.
                if (playWhenReady && !fragment.sessionAvailability) sendEvent(PlaybackView.Event.Play)
                else sendEvent(PlaybackView.Event.Pause)
                return true
            }

            override fun dispatchRewind(player: Player): Boolean {
                // Fixed 10 000 ms steps, the same sizes configureSeekButtons uses.
                sendEvent(PlaybackView.Event.StepBackwards(10_000))
                return true
            }

            override fun dispatchFastForward(player: Player): Boolean {
                sendEvent(PlaybackView.Event.StepForward(10_000))
                return true
            }

            override fun dispatchNext(player: Player): Boolean {
                // Sends a forward step one millisecond short of the duration, for example 599 999
                // for a 600 000 ms item; nothing is sent while the model or its duration is null.
                controller.model?.durationMs?.let { sendEvent(PlaybackView.Event.StepForward(it-1)) }
                return true
            }
        })
    }

    /**
     * Listener for store-driven playback. Idle and buffering show the spinner and ready hides it,
     * and both also hide the countdown. On ended, if no next content is known yet, the store is
     * asked for it, and the nextContent renderer then starts the countdown. Otherwise the
     * countdown starts at once.
     */
    private fun onPlayerEventListener(): Player.Listener {
        return object : Player.Listener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_IDLE, Player.STATE_BUFFERING -> {
                        nextContentButtonTimer(false)
                        fragment.showProgressBar()
                    }
                    Player.STATE_READY -> {
                        nextContentButtonTimer(false)
                        fragment.hideProgressBar()
                    }
                    Player.STATE_ENDED -> {
                        if (controller.model?.nextContent == null){
                            sendEvent(PlaybackView.Event.GetNextContent)
                        }else{
                            nextContentButtonTimer(true)
                        }
                    }
                }
            }

            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                super.onPlayWhenReadyChanged(playWhenReady, reason)
                // Any play or pause change cancels and hides a running countdown.
                nextContentButtonTimer(false)
            }
        }
    }

    /**
     * Demo playback never involves the store: on end it releases the player and leaves the screen.
     */
    private fun onPlayerDemoEventListener(): Player.Listener {
        return object : Player.Listener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_IDLE, Player.STATE_BUFFERING -> {
                        fragment.showProgressBar()
                    }
                    Player.STATE_READY -> {
                        fragment.hideProgressBar()
                    }
                    Player.STATE_ENDED -> {
                        fragment.binding.playerView.player?.release()
                        fragment.mainActivity.onBackPressed()
                    }
                }
            }
        }
    }

    /**
     * Spinner position 3 is normal speed. The chosen speed goes straight to the player, not
     * through sendEvent, so it is not blocked by onboarding.
     */
    fun configureSpeed() {
        fragment.binding.speed.setSelection(3)
        fragment.binding.speed.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: android.view.View?,
                    position: Int,
                    id: Long
                ) {
                    // Positions map to 0.25x steps, for example 5 gives 1.5x; any position above 6
                    // falls back to 2x.
                    val speed: Float = when (position) {
                        0 -> 0.25f
                        1 -> 0.5f
                        2 -> 0.75f
                        3 -> 1f
                        4 -> 1.25f
                        5 -> 1.5f
                        6 -> 1.75f
                        else -> 2f
                    }
                    fragment.binding.playerView.player?.playbackParameters = PlaybackParameters(speed)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    fun configureSeekButtons() {
        fragment.binding.buttonSeekForward.setOnClickListener {
            sendEvent(PlaybackView.Event.StepForward(10_000))
        }

        fragment.binding.buttonSeekBackward.setOnClickListener {
            sendEvent(PlaybackView.Event.StepBackwards(10_000))
        }
    }

    fun configureNextContentButton() {
        fragment.binding.nextContent.setOnClickListener {
            // Tapping the countdown label plays the next item when one with an id is known;
            // otherwise it only hides the label.
            if (controller.model?.nextContent?.id == null) nextContentButtonTimer(false)
            else openNextContent()
        }

        fragment.customButtonNextView.setOnClickListener {
            // Unlike the label, this button asks the store for the next content when none is
            // loaded yet.
            if (controller.model?.nextContent == null) sendEvent(PlaybackView.Event.GetNextContent)
            else openNextContent()
        }
    }

    fun nextContentButtonTimer(enable: Boolean) {
        // Cancelled on every call, so hiding stops a pending auto-advance and enabling again
        // restarts the count from five seconds.
        nextContentTimer.cancel()

        fragment.binding.nextContent.apply {
            visibility = if (enable) android.view.View.VISIBLE else android.view.View.GONE
        }

        if (enable) nextContentTimer.start()
    }

    private fun configureBackDetailButton(content: PlaybackModel.ViewModel.PlaybackContent) {
        fragment.binding.buttonBackToDetail.apply {
            visibility = android.view.View.VISIBLE
            setOnClickListener {
                fragment.navigateToDetail(content.id)
            }
        }
    }

    /**
     * Does nothing unless the next content has an id. Playback is stopped before the current
     * screen is popped, and then the player route is opened with the next id and
     * chainedPlayback=true.
     */
    private fun openNextContent() {
        controller.model?.nextContent?.id?.let {
            sendEvent(PlaybackView.Event.Stop)
            fragment.mainActivity.onBackPressed()
            fragment.mainActivity.navigateWithFade("player_exo/?contentId=${controller.model?.nextContent?.id}/?chainedPlayback=true")
        }
    }

    fun sendEvent(event: PlaybackView.Event) {
        // Every event from the UI passes through this gate and is silently dropped while
        // onboarding is enabled.
        if (!fragment.isOnBoardEnabled()) controller.dispatch(event)
    }

    fun isChatEnabled(): Boolean{
        // True only for the two live content types; a null model gives false.
        return controller.model?.contentType == ContentTypeModel.ViewModel.ContentType.LIVE || controller.model?.contentType == ContentTypeModel.ViewModel.ContentType.LIVE_TIIVII
    }

    /**
     * The activity is held in a WeakReference, so the store's reference does not keep it from
     * being garbage-collected. The Surface carries the main listener, which ties player state to
     * the spinner and countdown.
     */
    fun prepareVideo(contentId: Int, chainedPlayback: Boolean) {
        sendEvent(
            PlaybackView.Event.Prepare(
                contentId,
                Surface(
                    fragment.binding.playerView,
                    fragment.requireContext(),
                    onPlayerEventListener()
                ),
                WeakReference(fragment.lifecycleActivity),
                chainedPlayback
            )
        )
    }

    /**
     * Builds a player separate from the store and starts playback at once. The spinner is hidden
     * right away, and the demo listener takes over from then on.
     */
    fun prepareDemoVideo() {
        val demoPlayer = SimpleExoPlayer.Builder(fragment.requireContext()).build()
        fragment.binding.playerView.player = demoPlayer
        demoPlayer.prepare(
            buildMediaSourceDemo()
        )
        demoPlayer.play()
        demoPlayer.addListener(onPlayerDemoEventListener())
        fragment.hideProgressBar()
    }

    /**
     * Plays the URI from the demo_video string resource as a progressive stream through the
     * default data source factory.
     */
    private fun buildMediaSourceDemo(): MediaSource {
        val uri = fragment.requireContext().getString(R.string.demo_video)
        val userAgent = "sample"
        val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(fragment.requireContext(), userAgent)
        val mediaSource: MediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse(uri))
        return mediaSource
    }

    /**
     * Launches the system resolution dialog carried by the exception; its result goes to
     * gpsActivationLauncher.
     */
    private fun requestGpsActivation(error: ResolvableApiException) {
        val request = IntentSenderRequest
            .Builder(error.resolution.intentSender)
            .build()
        gpsActivationLauncher.launch(request)
    }

    private fun requestLocationPermission() {
        locationPermissionLauncher.launch(ACCESS_FINE_LOCATION)
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Accept launches the same permission
     * request as requestLocationPermission, while Cancel only closes it and sends no event.
     */
    private fun showLocationPermissionRationale() {
        val dialog = MaterialAlertDialogBuilder(fragment.requireContext(),
            appR.style.AlertDialogCustom
        )
            .setCancelable(false)
            .setTitle(appR.string.info_title_dialog)
            .setMessage(fragment.getString(appR.string.rationale_location_message))
            .setNegativeButton(appR.string.cancel) { dialog, _ -> dialog.cancel() }
            .setPositiveButton(appR.string.accept,
                { dialog, _ ->
                    locationPermissionLauncher.launch(ACCESS_FINE_LOCATION)
                    dialog.dismiss()
                })

        dialog.show()
    }

    private fun notifyLocationTrackingPermission(granted: Boolean) {
        // Dispatches straight to the controller, so permission and GPS results bypass the
        // onboarding gate in sendEvent.
        controller.dispatch(PlaybackView.Event.LocationPermission(granted))
    }

    private fun notifyLocationTrackingActivation(enabled: Boolean) {
        controller.dispatch(PlaybackView.Event.LocationTracking(enabled))
    }

    /**
     * Hides the spinner before any dialog. For achievement and product locks only the first list
     * entry is shown, so those lists must not be empty.
     */
    private fun handlePlaybackLock(reason: PlaybackModel.ViewModel.PlaybackLockReason) {
        fragment.hideProgressBar()
        if (reason == PlaybackModel.ViewModel.PlaybackLockReason.Cas)
            showCasError()
        else {
            when (reason) {
                is PlaybackModel.ViewModel.PlaybackLockReason.MissingAchievements -> showMissingAchievementError(
                    reason.achievements[0].name
                )
                is PlaybackModel.ViewModel.PlaybackLockReason.ProductNotPurchased -> showMissingProductError(
                    reason.products[0].id,
                    reason.products[0].name
                )
                PlaybackModel.ViewModel.PlaybackLockReason.RatingLocked -> showLockError(
                    fragment.getString(appR.string.rating_locked)
                )
                PlaybackModel.ViewModel.PlaybackLockReason.UserSessionRequired -> showLockError(
                    fragment.getString(appR.string.user_session_required)
                )
                PlaybackModel.ViewModel.PlaybackLockReason.Cas -> showCasError()
            }
        }
    }

    /**
     * Shows a titled dialog with an empty message; confirming leaves the screen before cancelling
     * the dialog.
     */
    private fun showCasError() {
        val title: String = fragment.getString(R.string.video_error)
        val description = ""
        fragment.showAlertDialogOk(title, description) {i, _ ->
            fragment.onBackPressed()
            i.cancel()
        }
    }

    private fun showLockError(message: String) {
        DialogSimpleMessageOk(fragment.requireContext()).showDialog(fragment.getString(R.string.video_error),
            message,
            appR.drawable.ic_lock_closed_outline) { fragment.onBackPressed() }
    }

    private fun showMissingAchievementError(achievementName: String) {
        DialogSimpleMessageOk(fragment.requireContext()).showDialog(fragment.getString(R.string.video_error),
            fragment.getString(R.string.missing_achievements, achievementName),
            appR.drawable.ic_lock_closed_outline) { fragment.onBackPressed() }
    }

    /**
     * Offers a subscribe action that starts checkout for the product, while dismissing leaves the
     * screen.
     */
    private fun showMissingProductError(productId: Int, productName: String) {
        DialogSimpleMessageOk(fragment.requireContext()).showDialog(
            fragment.getString(R.string.video_error),
            fragment.getString(R.string.missing_product, productName),
            appR.drawable.ic_lock_closed_outline,
            fragment.getString(appR.string.subscription_want),
            true,
            { getProductCheckout(productId) },
            { fragment.onBackPressed() }
        )
    }

    /**
     * Picks the checkout base URL from the current tenant and passes it as both URL arguments. The
     * spinner stays visible until buildUserInfoModelRenderer receives a checkout and openUrl hides
     * it.
     */
    private fun getProductCheckout(productId: Int) {
        val url = when (TenantHandler().getCurrentTenant()) {
            is TenantHandler.Tenant.Main -> "https://shop-one.example/"
            is TenantHandler.Tenant.Petisgo -> "https://shop-one.example/"
            is TenantHandler.Tenant.Andromeda -> "https://shop-two.example/"
            is TenantHandler.Tenant.Tiivii -> "https://shop-three.example/"
            is TenantHandler.Tenant.Casiopea -> "https://shop-four.example/"
        }
        fragment.showProgressBar()
        userView.dispatch(UserView.Event.GetProductCheckout(productId, url, url))
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW, hiding the spinner that
     * getProductCheckout showed.
     */
    private fun openUrl(url: String) {
        fragment.hideProgressBar()
        ContextCompat.startActivity(
            fragment.requireContext(),
            Intent(Intent.ACTION_VIEW, Uri.parse(url)),
            null
        )
    }

    private fun handleObtainUserInfoOutput(output: UserView.Output) {
        // Both no-session outputs end in the CAS error dialog; any other output is only logged.
        when (output) {
            UserView.Output.LoggedOut -> {
                showCasError()
            }
            UserView.Output.NoUserLoggedIn -> showCasError()
            else -> {
                Log.e(getTAG(), "handleOutput: Not handled case ($output)")
            }
        }
    }

    /**
     * Handles one-off results from the store that are not part of the rendered model.
     */
    fun handleOutput(output: PlaybackView.Output) {
        when (output) {
            is PlaybackView.Output.GameActionSent -> {
                fragment.mainActivity.reloadUserView()
            }
            is PlaybackView.Output.UnrecoverablePlaybackError -> println(output.message)
            is PlaybackView.Output.UnexpectedError -> fragment.showAlertDialogOk(
                fragment.getString(appR.string.unavailable_content),
                fragment.getString(appR.string.unexpected_error_code,output.code.filterOutputReason())
            ) { i, _ ->
                fragment.onBackPressed()
                i.cancel()
            }
            is PlaybackView.Output.PlaybackLocked -> handlePlaybackLock(output.reason)
            is PlaybackView.Output.UserSessionExpired -> {
                // Safe-called because the fragment may already be detached from its activity.
                fragment.lifecycleActivity?.onBackPressed()
            }
            is PlaybackView.Output.UserCheckpointReached -> {
                fragment.playerForkUpdate(output.checkpoint)
            }
            PlaybackView.Output.PlaybackNotReady -> println("Player not ready")
            is PlaybackView.Output.GpsDisabled -> {
                requestGpsActivation(output.error)
            }
            is PlaybackView.Output.TrackingPermissionRequired -> {
                // The store decides whether to explain the request first; either path ends in the
                // same permission launcher.
                if (output.explainToUser) {
                    showLocationPermissionRationale()
                } else {
                    requestLocationPermission()
                }
            }

            is PlaybackView.Output.IllegalOperationError -> {
                fragment.showSnackbarError(fragment.requireView(), fragment.getString(appR.string.unexpected_error))
            }
            PlaybackView.Output.RequestTimedOut -> {
                fragment.showSnackbarError(fragment.requireView(), fragment.getString(appR.string.unexpected_error))
            }
        }
    }

    /**
     * Each setter runs only when the selected field differs from the last rendered model, so the
     * views are updated once per actual change.
     */
    fun updateModel(): ViewRenderer<PlaybackView.Model> = diff<PlaybackView.Model> {
        diff(get = { it.playbackStatus }, set = {
            if (it == PlaybackModel.ViewModel.PlaybackStatus.PREPARED) {
                // Reaching PREPARED is what builds the player interface.
                fragment.playerInterfaceHandler()
                fragment.hideProgressBar()
            }
        })

        diff(get = { it.timeline }, set = {
            if (it.isNotEmpty()) {
                fragment.playerTimelineUpdate(it)
            }
        })

        // The chat loader shows for every status other than CONNECTED.
        diff(get = { it.chatStatus }, set = {
            fragment.playerChatLoader(it != ChatModel.ViewModel.ChatStatus.CONNECTED)
        })

        diff(get = { it.chat }, set = {
            if (it.isNotEmpty()) {
                fragment.playerChatUpdate(it)
            }
        })

        diff(get = { it.contentType }, set = {
            fragment.playerChatButtonVisibility()
        })

        // The back-to-detail button is hidden first and shown again only for non-null content, so
        // losing the content leaves it hidden.
        diff(get = { it.content }, set = {
            fragment.binding.buttonBackToDetail.visibility = android.view.View.GONE
            it?.let {
                configureBackDetailButton(it)
            }
        })

        // A newly known next content starts the countdown; becoming null does not hide it.
        diff(get = { it.nextContent }, set = {
            if (it != null) {
                nextContentButtonTimer(true)
            }
        })

        // A null load state leaves the spinner as it is.
        diff(get = { it.loadingNextContent }, set = {
            if (it != null) {
                if (it == LoadingModel.ViewModel.LoadState.LOADING) {
                    fragment.showProgressBar()
                }else{
                    fragment.hideProgressBar()
                }
            }
        })

        diff(get = { it.contentStartTimeMs }, set = { time ->
            time?.let {
                // Only a start time after now opens the dialog; for example, one 60 000 ms ahead
                // does, while a past or null time does nothing.
                if (it > System.currentTimeMillis()) { openLiveNotStartDialog(it) }
            }
            Log.d(getTAG(), "updateModel: contentStartTimeMs = $time")
        })
    }

    /**
     * Renders UserView changes; a new non-null checkout opens its URL, which is the second half of
     * getProductCheckout.
     */
    private fun buildUserInfoModelRenderer(): ViewRenderer<UserView.Model> = diff<UserView.Model> {
        diff(get = { it.latestProductCheckout }, set = {
            if (it != null) {
                openUrl(it.checkoutUrl)
            }
        })
    }
}
