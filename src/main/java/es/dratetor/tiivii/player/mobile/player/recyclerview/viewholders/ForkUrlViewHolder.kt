/*
 * Turns one checkpoint option into a tappable cell that asks for a URL to be opened. The button
 * carries the option's text. A tap on the button or on the surrounding layout sends a Url action
 * with that option into the channel shared with ForkAdapter. The send runs in a coroutine tied to
 * the lifecycle of the view's context.
 */
package es.dratetor.tiivii.player.mobile.player.recyclerview.viewholders

import android.view.View

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import es.dratetor.tiivii.app.databinding.CellForkUrlBinding
import es.dratetor.tiivii.core.modules.checkpoint.model.CheckpointModel
import es.dratetor.tiivii.player.mobile.player.recyclerview.adapters.ForkAdapter

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class ForkUrlViewHolder(
    itemView: View,
    private var actionHandler: Channel<ForkAdapter.Action>,
) : RecyclerView.ViewHolder(itemView) {

    private val binding: CellForkUrlBinding = CellForkUrlBinding.bind(itemView)

    /**
     * Rebinding replaces the previous listeners, so taps on a recycled cell refer to the current
     * option only.
     */
    fun bind(option: CheckpointModel.ViewModel.Option) {
        binding.buttonOpen.text = option.text
        binding.buttonOpen.setOnClickListener {
            onContentClick(option)
        }
        binding.constraintForkOption.setOnClickListener {
            onContentClick(option)
        }
    }

    /**
     * This casts the view's context to LifecycleOwner, which throws for any other context. send
     * may suspend until the channel takes the action, and it is cancelled when that lifecycle
     * ends.
     */
    private fun onContentClick(content: CheckpointModel.ViewModel.Option) {
        (itemView.context as LifecycleOwner).lifecycleScope.launch {
            actionHandler.send(ForkAdapter.Action.Url(content))
        }
    }
}
