/*
 * Looks up the content node at the given tree coordinates and records an analytics select-item
 * event carrying that node's id.
 */
package es.dratetor.tiivii.core.features.catalogue.usecase

import es.dratetor.tiivii.core.features.catalogue.model.ViewModel
import es.dratetor.tiivii.core.features.catalogue.model.Model.Content as ModelContent
import es.dratetor.tiivii.core.modules.analytics.LogEvent
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.util.Model
import es.dratetor.tiivii.core.util.UseCase

internal class LogContentSelection(
    private val coordinates: List<Int>,
    private val contentTree: Model.Tree<ViewModel.Content, ModelContent>
) : UseCase<Unit> {

    override suspend operator fun invoke() {
        // The coordinates are the path to the selected item within the content tree.
        val node = contentTree.findNode(coordinates)
        val event = LogEvent(AnalyticsModel.Action.SelectItem, node.value.id)
        // The event is created per call and run immediately.
        event()
    }
}
