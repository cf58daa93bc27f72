/*
 * Turns each widget action from the home screen into a selection log and then into a navigation or
 * favorite request on the wrapped HomeController. HomeController feeds it through its
 * widgetContentAction channel. emit runs once per action: it logs first, then branches on the
 * action subtype and calls the controller's fragment, the main activity or the controller's event
 * dispatch.
 */
package es.dratetor.tiivii.home.mobile

import es.dratetor.tiivii.app.mobile.utils.views.HomeWidget
import es.dratetor.tiivii.core.content.model.ContentTypeModel
import kotlinx.coroutines.flow.FlowCollector

class ContentActionCollector(private val controller: HomeController) :
    FlowCollector<HomeWidget.Action> {
    override suspend fun emit(value: HomeWidget.Action) {
        // Runs for every action whose content and id are non-null, before any branching, so the
        // selection is logged even when the branch below does nothing.
        value.content?.id?.let { controller.sendLogSelectItem(it) }
        when (value) {
            is HomeWidget.Action.Detail -> {
                // The onboarding is marked complete only while it is still enabled, and always
                // before the home is left for the detail screen.
                if (controller.fragment.isHomeOnBoardEnabled())
                    controller.fragment.completedHomeOnBoard()
                controller.fragment.navigateToDetail(value.content.id)
            }
            is HomeWidget.Action.DetailNews -> {
                controller.fragment.navigateToDetailNews(value.content.id)
            }
            is HomeWidget.Action.Play -> {
                // Containers open the detail screen instead of the player. Any other type builds a
                // player route; for example, id 42 of type VOD gives
                // player/?contentId=42/?contentType=VOD/?chainedPlayback=false.
                when (value.content.type) {
                    ContentTypeModel.ViewModel.ContentType.CONTAINER -> {
                        controller.fragment.navigateToDetail(value.content.id)
                    }
                    else -> {
                        controller.fragment.mainActivity.navigateWithSlide("player/?contentId=${value.content.id}/?contentType=${value.content.type}/?chainedPlayback=false")
                    }
                }
            }

            is HomeWidget.Action.AddToFavs -> {
                controller.sendFavEvent(value.content.id, value.addToList)
            }
            is HomeWidget.Action.FullList -> {
                // Content and widget are checked independently. If both are set, two navigations
                // are requested, first with 2 and then with 0.
                value.content?.let {
                    controller.fragment.navigateToFullContent(
                        2,
                        it.id
                    )
                }
                value.widget?.let {
                    controller.fragment.navigateToFullContent(
                        0,
                        it.id
                    )
                }
            }
            is HomeWidget.Action.OpenFilter -> {
                // Only the widget is used here, so a null widget leaves the log above as this
                // action's only effect.
                value.widget?.let {
                    controller.fragment.navigateToFullContent(
                        0,
                        it.id
                    )
                }
            }
        }
    }
}
