package es.dratetor.tiivii.detail.mobile.content.tabs.related

import androidx.lifecycle.lifecycleScope
import es.dratetor.tiivii.core.content.model.RelatedContentModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

class TabRelatedController(val fragment: TabRelatedFragment) {

    /**
     * Capacity Int.MAX_VALUE means the buffer is unlimited, so sending an adapter action never
     * suspends or drops it.
     */
    val contentAction: Channel<TabRelatedAdapter.Action> = Channel(Int.MAX_VALUE)
    /**
     * Read once on first access and then cached, so later model changes reach the list only
     * through updateRecyclerView.
     */
    val relatedContent: List<RelatedContentModel.ViewModel.RelatedContent>? by lazy { fragment.parent.model?.relatedContent }

    fun handleContentAction() {

        fragment.lifecycleScope.launch {

            // A flow from consumeAsFlow allows a single collector; collecting it again throws
            // IllegalStateException.
            contentAction.consumeAsFlow().collect { action ->

                when (action) {
                    is TabRelatedAdapter.Action.Detail -> {
                        fragment.parent.sendLogDetailItem(selectedItemId = action.content.id)
                        fragment.parent.openContent(contentId = action.content.id)
                    }
                    is TabRelatedAdapter.Action.Play -> {
                        fragment.parent.sendLogDetailItem(selectedItemId = action.content.id)
                        fragment.parent.playContent(
                            contentId = action.content.id,
                            contentType = action.content.type
                        )
                    }
                }

            }
        }
    }

    fun updateRecyclerView(it: List<RelatedContentModel.ViewModel.RelatedContent>) {

        // The adapter gets its own list, not the caller's.
        val newList: ArrayList<RelatedContentModel.ViewModel.RelatedContent> = ArrayList()

        for (content in it) {
            newList.add(content)
        }

        fragment.adapter.update(newList)
    }

}
