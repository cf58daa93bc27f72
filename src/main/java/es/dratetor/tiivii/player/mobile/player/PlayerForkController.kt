/*
 * Runs the branching menu for interactive checkpoints. updateFork dispatches on checkpoint type:
 * JUMP seeks at once, DECISION opens the menu and fills the horizontal option list when the
 * slide-in ends, and IOT only logs. Option taps reach this class through an unbounded channel
 * shared with ForkAdapter. One coroutine on the fragment's lifecycle scope consumes that channel:
 * it reports the chosen option together with the current checkpoint's id, performs the seek, URL
 * opening or content navigation, resumes playback and closes the menu. forkMenuState lets other
 * callers query whether the menu is open.
 */
package es.dratetor.tiivii.player.mobile.player

import android.content.ActivityNotFoundException
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import android.view.animation.Animation
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.utils.animations.ShiftHeightAnimation
import es.dratetor.tiivii.app.mobile.utils.TAG
import es.dratetor.tiivii.core.features.playback.native_.view.PlaybackView
import es.dratetor.tiivii.core.modules.checkpoint.model.CheckpointModel.ViewModel.Checkpoint
import es.dratetor.tiivii.core.modules.checkpoint.model.CheckpointModel.ViewModel.Option
import es.dratetor.tiivii.player.mobile.player.recyclerview.ForkOptionWidget
import es.dratetor.tiivii.player.mobile.player.recyclerview.adapters.ForkAdapter
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

class PlayerForkController(val fragment: ExoPlayerFragment) {
    /**
     * An unlimited buffer means the adapter's sends never suspend, even before the collector
     * starts.
     */
    private val actionHandler = Channel<ForkAdapter.Action>(Channel.UNLIMITED)
    private val adapter = ForkAdapter(
        fragment.requireContext(), arrayListOf(),
        actionHandler
    )
    private var forkMenuState = MenuStates.Closed

    /**
     * Reports Open from the start of the opening animation until closeSlideMenu runs.
     */
    fun forkOptionsStatus() =
        forkMenuState

    fun prepareForkOptions() {
        fragment.binding.forkMenuContent.recyclerFork.adapter = adapter
        fragment.binding.forkMenuContent.recyclerFork.layoutManager = LinearLayoutManager(
            fragment.requireContext(),
            LinearLayoutManager.HORIZONTAL,
            false
        )
    }

    fun updateFork(checkpoint: Checkpoint) {
        when (checkpoint.type) {
            Checkpoint.Type.JUMP -> {
                // The first option's target is the jump point, so a JUMP checkpoint needs
                // non-null, non-empty options or this throws.
                val posMillis = checkpoint.options!!.first().target.toLong()
                // One unit is taken off any target of at least 1: a target of 120 becomes 119, and
                // 0 stays 0.
                seekTo(if (posMillis >= 1) posMillis - 1 else posMillis)
            }
            Checkpoint.Type.DECISION -> {
                val forkOptions = ArrayList<ForkOptionWidget>()
                // The list is filled inside the callback, so the adapter gets the new options only
                // after the menu has finished sliding open.
                openSlideMenu {
                    checkpoint.options!!.forEach {
                        when (it.type) {
                            // SEEK, URL and CONTENT options map to distinct widget type values;
                            // any other type is logged and left out of the list.
                            Option.Type.SEEK -> forkOptions.add(
                                ForkOptionWidget(1, it)
                            )
                            Option.Type.URL -> forkOptions.add(
                                ForkOptionWidget(2, it)
                            )
                            Option.Type.CONTENT -> forkOptions.add(
                                ForkOptionWidget(3, it)
                            )
                            else -> Log.e(TAG, "widgetTypeHandler: Unexpected Option Type (Option)")
                        }
                    }

                    adapter.update(forkOptions)
                }
                // The title is set at once, before the opening animation ends.
                fragment.binding.forkMenuContent.textForkTitle.text = checkpoint.text
                handleContentAction(checkpoint)
            }
            Checkpoint.Type.IOT -> {
                Log.d(TAG, "updateFork: checkpoint.type = IOT")
            }
            else -> Log.e(TAG, "widgetTypeHandler: Unexpected Option Type (Checkpoint)")
        }
    }

    // The checkpoint the open menu answers; one collector serves every checkpoint, since the
    // channel's flow can be collected only once.
    private var menuCheckpoint: Checkpoint? = null

    private fun handleContentAction(checkpoint: Checkpoint) {
        // Only the first DECISION launches the collector; later ones just swap menuCheckpoint, so
        // each tap is reported against the most recent checkpoint.
        val collecting = menuCheckpoint != null
        menuCheckpoint = checkpoint
        if (collecting) return
        fragment.lifecycleScope.launch {
            actionHandler.consumeAsFlow().collect {
                // A click sound plays for every action, and each MediaPlayer releases itself when
                // it completes.
                MediaPlayer.create(fragment.requireContext(), R.raw.clicksound).apply {
                    setOnCompletionListener { player -> player.release() }
                    start()
                }
                this@PlayerForkController.fragment.playerController.sendEvent(
                    PlaybackView.Event.SelectCheckpointOption(it.content.id, menuCheckpoint!!.id))
                when (it) {
                    is ForkAdapter.Action.Url -> {
                        // The target is opened as a VIEW intent; when no app can handle it, the
                        // error is logged and the menu still resumes playback and closes.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it.content.target))
                        try {
                            ContextCompat.startActivity(fragment.requireContext(), intent, null)
                        } catch (e: ActivityNotFoundException) {
                            Log.e(TAG, "handleContentAction: No activity for url")
                        }
                    }
                    is ForkAdapter.Action.Seek -> {
                        seekTo(it.content.target.toLong())
                    }
                    is ForkAdapter.Action.Content -> {
                        // The current screen is popped first, then the player is opened for the
                        // target content with chained playback turned off.
                        fragment.mainActivity.onBackPressed()
                        fragment.mainActivity
                            .navigateWithFade("player_exo/?contentId=${it.content.target}/?chainedPlayback=false")
                    }
                }
                // Every action type ends by resuming playback and closing the menu.
                this@PlayerForkController.fragment.playerController.sendEvent(PlaybackView.Event.Play)
                closeSlideMenu()
            }
        }
    }

    private fun seekTo(target: Long) {
        // The current position is in milliseconds, or 0 when the view has no player.
        val pos = fragment.binding.playerView.player?.currentPosition ?: 0L
        fragment.playerController.sendEvent(
            PlaybackView.Event.StepForward(
                (target - pos / 1000) * 1000
            )
        )
        this@PlayerForkController.fragment.playerController.sendEvent(PlaybackView.Event.Play)
    }

    private fun openSlideMenu(animationFinished: () -> Unit) {
        // The state is set before the animation, so forkOptionsStatus already reads Open while the
        // menu slides in.
        forkMenuState = MenuStates.Open
        fragment.hideSeekButtons()
        // Keeps the controller from timing out or being hidden by touch while options are shown.
        fragment.binding.playerView.setControllerShowTimeoutMs(0)
        fragment.binding.playerView.setControllerHideOnTouch(false)
        animForkMenu(fragment.binding.forkHeightCalculator.height, animationFinished)
    }

    /**
     * Public so the fragment can close the menu too; the collector calls it after every action.
     */
    fun closeSlideMenu() {
        forkMenuState = MenuStates.Closed
        fragment.showSeekButtons()
        fragment.binding.playerView.setControllerShowTimeoutMs(3000)
        fragment.binding.playerView.setControllerHideOnTouch(true)
        // Shrinks to a height of 1, matching the chat panel's closed height.
        animForkMenu(1) {
            println("Close anim end")
        }
    }

    private fun animForkMenu(finalHeight: Int, animationFinished: () -> Unit) {
        val animation = ShiftHeightAnimation(fragment.binding.forkMenuView)
        animation.duration = 700
        // Starts from the current layout height, so interrupting one animation with another does
        // not jump.
        animation.setParams((fragment.binding.forkMenuView.layoutParams as ConstraintLayout.LayoutParams).height, finalHeight)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                println("Anim fork menu start")
            }

            override fun onAnimationEnd(animation: Animation?) {
                // Only the end callback runs the caller's code, which is how updateFork defers
                // filling the option list until the menu is open.
                animationFinished()
            }

            override fun onAnimationRepeat(animation: Animation?) {
                println("Anim fork menu repeat")
            }
        })
        fragment.binding.forkMenuView.startAnimation(animation)
    }
}
