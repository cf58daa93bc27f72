/*
 * Turns clicks from the playlist adapter into calls on the parent detail screen, and feeds content
 * lists into the fragment's adapter. The adapter sends actions into an unbounded channel, and
 * handleContentAction reads them inside the fragment's lifecycle scope. updateRecyclerView copies
 * a list before passing it to adapter.update.
 */
package es.dratetor.tiivii.detail.mobile.content.tabs.playlist

import androidx.lifecycle.lifecycleScope
import es.dratetor.tiivii.core.content.model.SerialContentModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow

// Responsabilidad: Controlar que el TabPlaylistFragment reciba las acciones de contenido y las actualice en el
//                  adapter corespondiente
class TabPlaylistController(private val fragment: TabPlaylistFragment) {
    /**
     * With unlimited capacity, the adapter can always send without suspending, and actions wait in
     * the queue until the collector reads them.
     */
    val contentAction = Channel<TabPlaylistAdapter.Action>(
        Channel.UNLIMITED
    )
    /**
     * Read once, the first time it is used. It does not follow later changes to the parent's
     * model, and it stays null if the model was null at that moment.
     */
    val playlist: List<SerialContentModel.ViewModel.SerialContent>? by lazy {
        fragment.parent.model?.serialContent
    }

    fun handleContentAction() {
        // Collection stops when the fragment's lifecycle scope is cancelled.
        fragment.lifecycleScope.launch {
            contentAction.consumeAsFlow().collect {
                // Detail and Play both log the content id first. Detail then opens the content,
                // and Play starts playback with its id and type; other actions are ignored.
                when (it) {
                    is TabPlaylistAdapter.Action.Detail -> {
                        fragment.parent.sendLogDetailItem(it.content.id)
                        fragment.parent.openContent(it.content.id)
                    }

                    is TabPlaylistAdapter.Action.Play -> {
                        fragment.parent.sendLogDetailItem(it.content.id)
                        fragment.parent.playContent(
                            it.content.id,
                            it.content.type
                        )
                    }

                    else -> {}
                }
            }
        }
    }

    fun updateRecyclerView(it: List<SerialContentModel.ViewModel.SerialContent>) {
        // The adapter gets its own new list, not the caller's list.
        val contents2 = mutableListOf<SerialContentModel.ViewModel.SerialContent>()

        it.forEach { content ->
            contents2.add(content)
        }

        fragment.adapter.update(contents2)
    }
}
