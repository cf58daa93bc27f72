/*
 * Bridges the home fragment and an MVI view, rendering models through a diff renderer and turning
 * outputs into snackbars, dialogs or log lines. Each new screenWidgets list refills widgetsLoaded
 * and sets the progress bar, and rendering stops there while any widget is loading. Otherwise
 * present widgets, minus content widgets with empty content, become HomeWidgets in orderedWidgets,
 * and the fragment refreshes its adapter. sendLoadWidgetsEvent and sendLogSelectItem dispatch
 * events through view.
 */
package es.dratetor.tiivii.home.tv

import android.util.Log

import com.arkivanov.mvikotlin.core.utils.diff
import com.arkivanov.mvikotlin.core.view.ViewRenderer

import es.dratetor.tiivii.app.R as appR
import es.dratetor.tiivii.app.mobile.utils.getTAG
import es.dratetor.tiivii.app.mobile.utils.extensions.showAlertDialogOk
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarError
import es.dratetor.tiivii.app.mobile.utils.views.HomeWidget
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.home.view.HomeView

import kotlinx.coroutines.channels.Channel

class HomeController(
    private val fragment: HomeFragment
) {
    /**
     * Incremented once per widget that the renderer passes on, and not reset in this class, so it
     * accumulates across renders.
     */
    var widgetsChangedCounter = 0
    val view =
        View<HomeView.Event, HomeView.Model, HomeView.Output>(
            buildModelRenderer(),
            ::handleOutput
        )

    /**
     * Has unlimited capacity, so sending into it never suspends for lack of space.
     */
    val widgetContentAction: Channel<HomeWidget.Action> = Channel(Channel.UNLIMITED)
    /**
     * addWidgets assigns a new list each time, so a reference taken earlier keeps the old widgets.
     */
    var orderedWidgets: MutableList<HomeWidget> = mutableListOf()
    /**
     * Holds one flag per entry of the latest screenWidgets, in model order.
     */
    val widgetsLoaded: MutableList<Boolean> = mutableListOf()

    private fun widgetTypeHandler(screenWidgets: List<WidgetModel.ViewModel.Widget>) {
        addWidgets(screenWidgets)
        fragment.updateAdapter()
    }

    private fun addWidgets(filteredWidgetContent: List<WidgetModel.ViewModel.Widget>) {
        // Each ContentWidget subtype gets a fixed HomeWidget type number and input order is kept;
        // for example, [Poster, Banner] becomes types 6 then 1, and any other widget is logged and
        // skipped.
        orderedWidgets = mutableListOf()
        filteredWidgetContent.forEach { widget ->
            when (widget) {
                is WidgetModel.ViewModel.Widget.ContentWidget.Featured ->
                    orderedWidgets.add(HomeWidget(5, widget, isOnBoardEnable = false))

                is WidgetModel.ViewModel.Widget.ContentWidget.Banner ->
                    orderedWidgets.add(HomeWidget(1, widget, isOnBoardEnable = false))

                is WidgetModel.ViewModel.Widget.ContentWidget.Poster ->
                    orderedWidgets.add(HomeWidget(6, widget, isOnBoardEnable = false))

                is WidgetModel.ViewModel.Widget.ContentWidget.BannerLarge ->
                    orderedWidgets.add(HomeWidget(3, widget, isOnBoardEnable = false))

                is WidgetModel.ViewModel.Widget.ContentWidget.Progress ->
                    orderedWidgets.add(HomeWidget(2, widget, isOnBoardEnable = false))

                is WidgetModel.ViewModel.Widget.ContentWidget.Live ->
                    orderedWidgets.add(HomeWidget(4, widget, isOnBoardEnable = false))

                else -> Log.e(getTAG(), "widgetTypeHandler: Unexpected Widget Type")
            }
        }
    }

    // Stores, per widget, whether it is still loading
    private fun saveLoadedWidgets(screenWidgets: List<WidgetModel.ViewModel.WidgetContentLoad>) {
        // Appends without clearing, so the renderer clears widgetsLoaded first to avoid keeping
        // flags from earlier models.
        screenWidgets.forEach {
            widgetsLoaded.add(it.loadState == LoadingModel.ViewModel.LoadState.LOADING)
        }
    }

    // True while any widget is still loading
    private fun isAllWidgetsLoad(): Boolean{
        // Stops at the first true flag; an empty list, as for a model with no widgets, yields
        // false.
        widgetsLoaded.forEach {
            if(it) return true
        }
        return false
    }


    private fun handleOutput(output: HomeView.Output) {
        // Timeouts show a snackbar, and unexpected errors show an OK dialog whose callback
        // dismisses it; the other two outputs are only logged.
        when (output) {
            is HomeView.Output.GameActionSent -> {
                Log.d(getTAG(), "handleOutput: GameActionSent")
            }
            HomeView.Output.RequestTimedOut -> {
                // requireView and requireContext throw IllegalStateException if the fragment has
                // no view or context at this point.
                fragment.showSnackbarError(
                    fragment.requireView(),
                    fragment.requireContext().getString(
                        appR.string.timeout_error_code
                    )
                )
            }
            is HomeView.Output.UnexpectedError -> {
                fragment.showAlertDialogOk(
                    "Unexpected error",
                    "An unexpected error '${output.code}' has occurred."
                ) { dialog, _ -> dialog.dismiss() }
            }
            HomeView.Output.UserSessionExpired -> {
                Log.d(getTAG(), "handleOutput: UserSessionExpired")
            }
        }
    }

    fun sendLoadWidgetsEvent() {
        view.dispatch(HomeView.Event.LoadDefaultScreen)
    }

    fun sendLogSelectItem(selectedItemId: Int) {
        view.dispatch(HomeView.Event.LogSelectItem(selectedItemId))
    }

    private fun buildModelRenderer(): ViewRenderer<HomeView.Model> =
        diff {
            // set runs only when screenWidgets differs from the last rendered list, and then
            // either shows progress or rebuilds the widgets.
            diff(
                get = HomeView.Model::screenWidgets,
                set = { screenWidgets: List<WidgetModel.ViewModel.WidgetContentLoad> ->
                    val filteredWidgetContent: MutableList<WidgetModel.ViewModel.Widget> = mutableListOf()
                    widgetsLoaded.clear()
                    saveLoadedWidgets(screenWidgets)
                    fragment.progressbarVisibility(isAllWidgetsLoad())

                    if (isAllWidgetsLoad()) return@diff

                    screenWidgets.forEach {
                        // Reached only when no widget is loading, because the early return leaves
                        // orderedWidgets and the adapter untouched. For example, entries [null,
                        // Poster with empty content, Live with content] pass only Live on and
                        // raise widgetsChangedCounter by one.
                        when (val widget = it.widget) {
                            null ->
                                //Widget not loaded yet
                                return@forEach
                            is WidgetModel.ViewModel.Widget.ContentWidget -> {
                                //Widget needs content
                                if (widget.content.isNotEmpty()) {
                                    filteredWidgetContent.add(widget)
                                    widgetsChangedCounter++
                                }
                                return@forEach
                            }
                            else -> {
                                //Widget already has its content
                                filteredWidgetContent.add(widget)
                                // Non-content widgets are counted here, but addWidgets maps only
                                // ContentWidget subtypes, so it logs and skips them.
                                widgetsChangedCounter++
                            }
                        }

                    }
                    widgetTypeHandler(filteredWidgetContent)
                }
            )
        }
}
