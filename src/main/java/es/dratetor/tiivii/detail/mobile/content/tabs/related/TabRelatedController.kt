/*
 * Routes item actions from the related-content list to the parent detail screen and feeds related
 * lists into the tab's adapter. The adapter sends Detail or Play actions into a channel, and one
 * coroutine drains it, logs the selected id, then opens or plays that content.
 */
package es.dratetor.tiivii.detail.mobile.content.tabs.related

import androidx.lifecycle.lifecycleScope
import es.dratetor.tiivii.core.content.model.RelatedContentModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

class TabRelatedController(val fragment: TabRelatedFragment) {

    /**
     * A capacity of Int.MAX_VALUE is the unlimited buffer, so sends from the adapter never suspend
     * and actions wait until the collector reads them.
     */
    val contentAction: Channel<TabRelatedAdapter.Action> = Channel(Int.MAX_VALUE)
    private var contentActionJob: Job? = null
    /**
     * Read from the parent's current model at each access, so a rebuilt adapter gets the latest list.
     */
    val relatedContent: List<RelatedContentModel.ViewModel.RelatedContent>? get() = fragment.parent.model?.relatedContent

    fun handleContentAction() {

        // Returns early while a collector is still running. The job lives in the fragment's
        // lifecycle scope, so it is cancelled with the fragment, not with its view.
        if (contentActionJob?.isActive == true) return
        contentActionJob = fragment.lifecycleScope.launch {

            // A flow from consumeAsFlow allows a single collector, so a recreated view doesn't
            // collect it again while the first collector runs.
            contentAction.consumeAsFlow().collect { action ->

                when (action) {
                    is TabRelatedAdapter.Action.Detail -> {
                        // Both branches log the same id before navigating, so every tap is logged
                        // whatever it does.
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

    /**
     * Copies the items into a new ArrayList, so the adapter gets its own list rather than the
     * caller's, such as the parent model's. An empty input still reaches update as an empty list.
     */
    fun updateRecyclerView(it: List<RelatedContentModel.ViewModel.RelatedContent>) {

        val newList: ArrayList<RelatedContentModel.ViewModel.RelatedContent> = ArrayList()

        for (content in it) {
            newList.add(content)
        }

        fragment.adapter.update(newList)
    }

}
