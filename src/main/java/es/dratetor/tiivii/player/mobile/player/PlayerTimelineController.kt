/*
 * Drives the player's timeline menu. prepareTimeline must run first: it attaches a TimelineAdapter
 * to the recycler and makes both buttons call slideTimelineMenu. updateTimeline can then run each
 * time new timespots arrive, turning them into typed TimelineWidget rows. The open or closed state
 * kept here flips before each height animation starts, and it also switches the seek buttons and
 * the controller timeout.
 */
package es.dratetor.tiivii.player.mobile.player

import android.util.Log
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import es.dratetor.tiivii.app.mobile.utils.TAG
import es.dratetor.tiivii.app.mobile.utils.animations.ShiftHeightAnimation
import es.dratetor.tiivii.core.modules.timeline.model.TimelineModel
import es.dratetor.tiivii.player.mobile.player.recyclerview.TimelineWidget
import es.dratetor.tiivii.player.mobile.player.recyclerview.adapters.TimelineAdapter

class PlayerTimelineController(val fragment: ExoPlayerFragment) {
    /**
     * The adapter starts with an empty list and uses requireContext, so the controller must be
     * created while the fragment is attached to a context.
     */
    private val adapter = TimelineAdapter(fragment.requireContext(), listOf())

    private var timelineMenuState: MenuStates = MenuStates.Closed

    fun timelineStatus() = timelineMenuState

    fun prepareTimeline() {
        val recycler = fragment.binding.timelineMenuContent.recyclerTimeline
        recycler.adapter = adapter
        recycler.layoutManager = LinearLayoutManager(fragment.requireContext())

        // Both buttons toggle, so either one opens or closes the menu depending on the current
        // state.
        fragment.binding.buttonTimeline.setOnClickListener { slideTimelineMenu() }

        fragment.binding.timelineMenuContent.buttonCloseTimeline
            .setOnClickListener { slideTimelineMenu() }
    }

    /**
     * Example: [Message, Image, Embed] becomes widgets typed 1, 3 and 4. A timespot of any other
     * subclass is logged and left out, so the adapter can get fewer rows than timespots.
     */
    fun updateTimeline(timeline: List<TimelineModel.ViewModel.Timespot>) {
        val viewModels = mutableListOf<TimelineWidget>()

        timeline.forEach { timespot ->
            Log.d(TAG, "TIMELINE LOG | timespot = $timespot")
            Log.d(TAG, "TIMELINE LOG | timespot.title = ${timespot.title}")
            Log.d(TAG, "TIMELINE LOG | timespot.streamType = ${timespot.streamType}")
            if (timespot is TimelineModel.ViewModel.Image) {
                Log.d(TAG, "TIMELINE LOG | timespot.url = ${timespot.url}")
            }
            Log.d(TAG, "TIMELINE LOG | ----------------------------")

            // Widget types: 1 = message, 2 = click, 3 = image, 4 = embed
            when {
                timespot is TimelineModel.ViewModel.Message -> {
                    viewModels.add(TimelineWidget(1, timespot))
                }
                timespot is TimelineModel.ViewModel.Click -> {
                    viewModels.add(TimelineWidget(2, timespot))
                }
                timespot is TimelineModel.ViewModel.Image -> {
                    viewModels.add(TimelineWidget(3, timespot))
                }
                timespot is TimelineModel.ViewModel.Embed -> {
                    viewModels.add(TimelineWidget(4, timespot))
                }
                else -> {
                    Log.e(TAG, "widgetTypeHandler: Unexpected Widget Type")
                }
            }
        }

        adapter.update(viewModels)
    }

    private fun slideTimelineMenu() {
        when (timelineMenuState) {
            MenuStates.Open -> {
                timelineMenuState = MenuStates.Closed
                fragment.showSeekButtons()
                fragment.binding.playerView.controllerShowTimeoutMs = 3000  // 3 seconds
                animTimelineMenu(1)

            }
            MenuStates.Closed -> {
                timelineMenuState = MenuStates.Open
                fragment.hideSeekButtons()
                // A timeout of 0 keeps the player controls from hiding on their own while the menu
                // is open; closing sets the 3-second timeout again.
                fragment.binding.playerView.controllerShowTimeoutMs = 0
                // The target height comes from the calculator view's current height, which is 0 if
                // that view has not been laid out yet.
                animTimelineMenu(fragment.binding.timelineHeightCalculator.height)
            }
            else -> {}
        }
    }

    private fun animTimelineMenu(finalHeight: Int) {
        // The cast throws if timelineMenuView's parent is not a ConstraintLayout. The animation
        // starts from whatever height the params hold at that moment, so a tap during a running
        // animation starts from that height.
        val params = fragment.binding.timelineMenuView.layoutParams as ConstraintLayout.LayoutParams
        ShiftHeightAnimation(fragment.binding.timelineMenuView).apply {
            duration = 700
            setParams(params.height, finalHeight)
        }.also {
            fragment.binding.timelineMenuView.startAnimation(it)
        }
    }
}
