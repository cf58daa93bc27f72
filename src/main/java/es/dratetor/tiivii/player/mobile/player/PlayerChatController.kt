/*
 * Drives the player's chat panel. prepareChat wires the recycler, the two toggle buttons and the
 * send button, and updateChat turns incoming messages into adapter widgets. buttonChatVisibility
 * shows the chat button only for live content. Every toggle flips one Open/Closed state, pins or
 * releases the player controller, animates the panel's height and sends ConnectChat or
 * DisconnectChat through the fragment's player controller. prepareChat attaches the adapter to the
 * recycler, so messages passed to updateChat appear only once it has run.
 */
package es.dratetor.tiivii.player.mobile.player

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import es.dratetor.tiivii.app.mobile.utils.animations.ShiftHeightAnimation
import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.features.playback.native_.view.PlaybackView
import es.dratetor.tiivii.core.modules.chat.model.ChatModel
import es.dratetor.tiivii.player.mobile.player.recyclerview.ChatWidget
import es.dratetor.tiivii.player.mobile.player.recyclerview.adapters.ChatAdapter

class PlayerChatController(val fragment: ExoPlayerFragment) {
    /**
     * Starts empty; updateChat replaces its whole content on every call.
     */
    private val adapter = ChatAdapter(fragment.requireContext(), arrayListOf())
    private var chatMenuState = MenuStates.Closed

    fun prepareChat() {
        fragment.binding.chatMenuContent.recyclerChat.adapter = adapter
        fragment.binding.chatMenuContent.recyclerChat.layoutManager = LinearLayoutManager(fragment.requireContext())

        // The chat button and the close button both call the same toggle, so either one opens a
        // closed panel or closes an open one.
        fragment.binding.buttonChat.setOnClickListener { slideChatMenu() }

        fragment.binding.chatMenuContent.buttonCloseChat.setOnClickListener { slideChatMenu() }
        fragment.binding.chatMenuContent.buttonSendChat.setOnClickListener {
            fragment.playerController.sendEvent(
                PlaybackView.Event.SendChatMessage(
                    fragment.binding.chatMenuContent.editTextChat.text.toString()
                )
            )
            // The text is read into the event before the field is cleared, so the sent message
            // keeps its content.
            fragment.binding.chatMenuContent.editTextChat.setText("")
        }
    }

    fun updateChat(chat: List<ChatModel.ViewModel.Message>) {
        val widgets = ArrayList<ChatWidget>()
        // The widget list is rebuilt from the full message list each time, and every message gets
        // the same widget type value.
        chat.forEach {
            widgets.add(ChatWidget(1, it))
        }

        adapter.update(widgets)
    }

    fun progressChatVisibility(visibility: Boolean) {
        fragment.binding.chatMenuContent.progressBarChat.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    fun buttonChatVisibility() {
        // A null model makes both comparisons false, so the button stays hidden until a model with
        // a LIVE or LIVE_TIIVII content type is present.
        val visibility = fragment.playerController.controller.model?.contentType == ContentTypeModel.ViewModel.ContentType.LIVE ||
                fragment.playerController.controller.model?.contentType == ContentTypeModel.ViewModel.ContentType.LIVE_TIIVII

        fragment.binding.buttonChat.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    private fun slideChatMenu() {
        // The state is flipped before the animation starts, so a second tap during the 700 ms
        // animation reverses direction from the current height.
        when (chatMenuState) {
            MenuStates.Open -> {
                chatMenuState = MenuStates.Closed
                fragment.binding.playerView.showController()
                // Closing restores the normal controller behaviour: auto-hide after 3000 ms and
                // hide on touch.
                fragment.binding.playerView.setControllerShowTimeoutMs(3000)
                fragment.binding.playerView.setControllerHideOnTouch(true)
                // Closing shrinks the panel to a height of 1 rather than 0.
                animChatMenu(1)
                fragment.playerController.sendEvent(PlaybackView.Event.DisconnectChat)
            }
            MenuStates.Closed -> {
                chatMenuState = MenuStates.Open
                fragment.binding.playerView.hideController()
                // A timeout of 0 and hide-on-touch off stop the controller from timing out or
                // being dismissed by touch while the chat is open.
                fragment.binding.playerView.setControllerShowTimeoutMs(0)
                fragment.binding.playerView.setControllerHideOnTouch(false)
                // The open height comes from the measured height of chatHeightCalculator.
                animChatMenu(fragment.binding.chatHeightCalculator.height)
                fragment.playerController.sendEvent(PlaybackView.Event.ConnectChat)
            }
        }
    }

    private fun animChatMenu(finalHeight: Int) {
        val animation = ShiftHeightAnimation(fragment.binding.chatMenuView)
        animation.duration = 700
        // The animation starts from the panel's current layout height, so it continues from
        // wherever an earlier animation left it.
        animation.setParams((fragment.binding.chatMenuView.layoutParams as ConstraintLayout.LayoutParams).height, finalHeight)
        fragment.binding.chatMenuView.startAnimation(animation)
    }
}
