/*
 * Drives the home screen by rendering the home view model into an ordered list of typed HomeWidget
 * entries, dispatching user events to the view and reacting to its outputs. When screenWidgets
 * changes, the renderer from buildModelRenderer gathers the non-null widgets. widgetTypeHandler
 * then converts them through addWidgets, stores them in the main activity's homeOrderedWidgets,
 * may insert an onboarding placeholder and hands the list to the fragment's adapter. Widget taps
 * arrive on widgetContentAction and are collected by ContentActionCollector, which calls back into
 * sendLogSelectItem, sendFavEvent and the fragment. The shared homeOrderedWidgets list also
 * decides, in handleOutput, whether an error replaces the screen or appears as a snackbar.
 */
package es.dratetor.tiivii.home.mobile

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import es.dratetor.tiivii.app.R as appR
import es.dratetor.tiivii.app.mobile.utils.extensions.filterOutputReason
import es.dratetor.tiivii.app.mobile.utils.extensions.navigateWithFade
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarError
import es.dratetor.tiivii.app.mobile.utils.getTAG
import es.dratetor.tiivii.app.mobile.utils.views.HomeWidget
import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.core.image.ViewModel
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.home.view.HomeView
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch

class HomeController(internal val fragment: HomeFragment) {
    /**
     * Binds the diff-based renderer and handleOutput to the view; every event this controller
     * sends goes through view.dispatch.
     */
    val view = View<HomeView.Event, HomeView.Model, HomeView.Output>(
        buildModelRenderer(),
        ::handleOutput
    )

    /**
     * A capacity of Int.MAX_VALUE is the same as Channel.UNLIMITED, so sending an action never
     * suspends the sender.
     */
    val widgetContentAction = Channel<HomeWidget.Action>(Int.MAX_VALUE)

    /**
     * Replaces the activity's list only when the newly built one differs, then adds onboarding and
     * toolbar handling on top. For an empty input the stored list is left untouched and only
     * re-sent to the adapter.
     */
    private fun widgetTypeHandler(widgets: List<WidgetModel.ViewModel.Widget>) {
        val orderedWidgets = addWidgets(widgets)
        if (orderedWidgets.isNotEmpty()) {
            if (orderedWidgets != fragment.mainActivity.homeOrderedWidgets) {
                fragment.mainActivity.homeOrderedWidgets.clear()
                fragment.mainActivity.homeOrderedWidgets.addAll(orderedWidgets)
            }

            // Type 5 is the featured widget shown at the top of the home screen
            val isBanner =
                fragment.mainActivity.homeOrderedWidgets[0].type == 5

            // The placeholder of type code -1 goes right after a featured widget at the top, or
            // first otherwise. For example, types [5, 6] become [5, -1, 6], and [6, 7] become [-1,
            // 6, 7].
            if (fragment.isOnBoardEnabled() && fragment.isHomeOnBoardEnabled()) {
                if (isBanner) {
                    fragment.mainActivity.homeOrderedWidgets.add(
                        1, HomeWidget(-1, demoPoster, isOnBoardEnable = false)
                    )
                } else {
                    fragment.mainActivity.homeOrderedWidgets.add(
                        0, HomeWidget(-1, demoPoster, isOnBoardEnable = false)
                    )
                }
            }

            fragment.handleHomeOnBoarding()

            // The toolbar fix receives false when a featured widget is on top and true otherwise.
            fragment.fixToolbar(!isBanner)
        }
        // Runs even when no widgets were built, so the adapter always receives whatever
        // homeOrderedWidgets currently holds.
        fragment.adapter.update(fragment.mainActivity.homeOrderedWidgets)
    }

    /**
     * Maps widgets to HomeWidget type codes in input order: Banner 1, Progress 2, BannerLarge 3,
     * Live and Live2 4, Featured 5, Poster 6, Group 7, Circular 8, LiveVertical 9, News 10. Only Featured
     * receives the login state.
     */
    private fun addWidgets(widgets: List<WidgetModel.ViewModel.Widget>): MutableList<HomeWidget> {
        val orderedWidgets = mutableListOf<HomeWidget>()
        widgets.forEach {
            if (it is WidgetModel.ViewModel.Widget.ContentWidget) {
                // Content widgets with an empty content list are dropped entirely and never reach
                // the adapter.
                if (it.content.isNotEmpty()) {
                    when (it) {
                        is WidgetModel.ViewModel.Widget.ContentWidget.Featured -> orderedWidgets.add(
                            HomeWidget(
                                5,
                                it,
                                fragment.isLoggedIn(),
                                fragment.isOnBoardEnabled()
                            )
                        )
                        is WidgetModel.ViewModel.Widget.ContentWidget.Banner -> orderedWidgets.add(
                            HomeWidget(
                                1,
                                it,
                                isOnBoardEnable = fragment.isOnBoardEnabled()
                            )
                        )
                        is WidgetModel.ViewModel.Widget.ContentWidget.Poster -> orderedWidgets.add(
                            HomeWidget(
                                6,
                                it,
                                isOnBoardEnable = fragment.isOnBoardEnabled()
                            )
                        )
                        is WidgetModel.ViewModel.Widget.ContentWidget.BannerLarge -> orderedWidgets.add(
                            HomeWidget(
                                3,
                                it,
                                isOnBoardEnable = fragment.isOnBoardEnabled()
                            )
                        )
                        is WidgetModel.ViewModel.Widget.ContentWidget.Circular -> orderedWidgets.add(
                            HomeWidget(
                                8,
                                it,
                                isOnBoardEnable = fragment.isOnBoardEnabled()
                            )
                        )
                        is WidgetModel.ViewModel.Widget.ContentWidget.Progress -> orderedWidgets.add(
                            HomeWidget(
                                2,
                                it,
                                isOnBoardEnable = fragment.isOnBoardEnabled()
                            )
                        )
                        is WidgetModel.ViewModel.Widget.ContentWidget.News -> orderedWidgets.add(
                            HomeWidget(
                                10,
                                it,
                                isOnBoardEnable = fragment.isOnBoardEnabled()
                            )
                        )
                        is WidgetModel.ViewModel.Widget.ContentWidget.Live,
                        is WidgetModel.ViewModel.Widget.ContentWidget.Live2 -> orderedWidgets.add(
                            HomeWidget(
                                4,
                                it,
                                isOnBoardEnable = fragment.isOnBoardEnabled()
                            )
                        )
                        is WidgetModel.ViewModel.Widget.ContentWidget.LiveVertical -> orderedWidgets.add(
                            HomeWidget(
                                9,
                                it,
                                isOnBoardEnable = fragment.isOnBoardEnabled()
                            )
                        )
                        else -> {
                            // Unmatched content subtypes are only logged and skipped, and the
                            // remaining widgets keep their input order.
                            Log.e(
                                getTAG(),
                                "widgetTypeHandler: " +
                                        "Unexpected Widget Type"
                            )
                        }
                    }
                }
            }
            // Group widgets are added without the empty-content check that applies to content
            // widgets.
            if (it is WidgetModel.ViewModel.Widget.GroupWidget) {
                orderedWidgets.add(
                    HomeWidget(
                        7,
                        it,
                        isOnBoardEnable = fragment.isOnBoardEnabled()
                    )
                )
            }
        }
        return orderedWidgets
    }

    @OptIn(InternalCoroutinesApi::class)
    private fun handleContentAction() {
        // Collection runs in the fragment's lifecycleScope, so it stops with the fragment's
        // lifecycle, and actions are handled one at a time in the order they were sent.
        fragment.lifecycleScope.launch { widgetContentAction.consumeAsFlow().collect(ContentActionCollector(this@HomeController)) }
    }

    /**
     * Removes every # and turns each space into an underscore; for example, "#Top Picks" becomes
     * "Top_Picks".
     */
    private fun getFormattedName(string: String) = string.replace("#", "").replace(" ", "_")

    private fun handleOutput(output: HomeView.Output) {
        when (output) {
            is HomeView.Output.UnexpectedError -> {
                // With no widgets shown yet, the full-screen placeholder error is used. Once
                // widgets exist, they stay visible and the error code appears in a snackbar
                // instead.
                if (fragment.mainActivity.homeOrderedWidgets.isEmpty()) {
                    fragment.showPlaceholderError(true)
                } else {
                    fragment.showSnackbarError(
                        fragment.requireView(),
                        fragment.getString(
                            appR.string.unexpected_error_code, output.code.filterOutputReason()
                        )
                    )
                }
            }
            HomeView.Output.UserSessionExpired -> fragment.sessionExpired()
            is HomeView.Output.GameActionSent -> {
                // Navigates only for a successful action with at least one reward, and uses the
                // first reward. A null value leaves an empty last segment; for example, a reward
                // of type T with a null value gives newReward/T/.
                if (!output.actionResult.hasFailed && output.actionResult.rewards.isNotEmpty()) {
                    fragment.navigateWithFade(
                        "newReward/${output.actionResult.rewards.first().type}" +
                                "/${output.actionResult.rewards.first().value ?: ""}"
                    )
                }
                // Reloaded in every case, whether or not a reward screen was opened.
                fragment.mainActivity.reloadUserView()
            }
            is HomeView.Output.RequestTimedOut -> fragment.showError(appR.string.timeout_error_code)
        }
    }

    fun sendLoadWidgetsEvent(screenId: Int?) {
        // A null id or DEFAULT_SCREEN_ID loads the default screen; any other id loads that
        // specific screen.
        if (screenId != null && screenId != DEFAULT_SCREEN_ID) {
            view.dispatch(
                HomeView.Event.LoadScreen(id = screenId)
            )
        } else {
            view.dispatch(HomeView.Event.LoadDefaultScreen)
        }
    }

    internal fun sendFavEvent(contentId: Int, isFav: Boolean) {
        // True dispatches an add and false dispatches a remove; the two branches cover every
        // Boolean value.
        when {
            isFav -> view.dispatch(HomeView.Event.AddToFavorites(contentId))
            !isFav -> view.dispatch(HomeView.Event.RemoveFromFavorites(contentId))
        }
    }

    fun sendLogSelectItem(selectedItemId: Int) =
        view.dispatch(HomeView.Event.LogSelectItem(selectedItemId))

    companion object {
        // Same value as the default screenId in HomeFragmentArgs, so a fragment opened without
        // arguments loads the default screen.
        const val DEFAULT_SCREEN_ID = -789
    }

    // Placeholder poster inserted into the home while the onboarding is active
    val demoPoster: WidgetModel.ViewModel.Widget.ContentWidget.Poster
        get() = WidgetModel.ViewModel.Widget.ContentWidget.Poster(
            -1, WidgetModel.ViewModel.WidgetAction.DETAIL,
            listOf(
                WidgetModel.ViewModel.Widget.Data.Content(
                    -1,
                    "OnBoarding",
                    "Demo",
                    "Test onBoarding",
                    "Demo",
                    "OnBoard",
                    "--",
                    listOf(),
                    ViewModel.Image(
                        -1,
                        0,
                        0,
                        "https://media.example:8080/v1/assets/demo-poster",
                        ViewModel.Image.Type.POSTER
                    ),
                    ViewModel.Image(
                        -1,
                        0,
                        0,
                        "https://media.example:8080/v1/assets/demo-poster",
                        ViewModel.Image.Type.POSTER
                    ),
                    ViewModel.Image(
                        -1,
                        0,
                        0,
                        "https://media.example:8080/v1/assets/demo-poster",
                        ViewModel.Image.Type.POSTER
                    ),
                    ContentTypeModel.ViewModel.ContentType.VOD,
                    0,
                    canPlay = true,
                    canFav = true,
                    isFav = false,
                    score = 10.0f,
                    startTimeMs = null
                )
            ), false, "ON BOARDING", "DEMO", null, null, null
        )

    /**
     * Registers one diff on screenWidgets, so the block runs only when DiffBuilder finds that
     * field changed. Loader visibility is set once per entry, so the last entry's state wins:
     * [LOADED, LOADING] shows the loader, and [LOADING, LOADED] hides it.
     */
    private fun buildModelRenderer(): ViewRenderer<HomeView.Model> = HomeModelDiff().apply {
        diff(
            get = { it.screenWidgets },
            set = { screenWidgets ->
                val orderedWidgets = mutableListOf<WidgetModel.ViewModel.Widget>()
                fragment.showPlaceholderError(false)
                screenWidgets.forEach { widget ->
                    fragment.loaderVisibility(widget.loadState == LoadingModel.ViewModel.LoadState.LOADING)
                    // Entries with a null widget are left out of the list but still set the loader
                    // visibility above.
                    widget.widget?.let { orderedWidgets.add(it) }
                }
                widgetTypeHandler(orderedWidgets)
                handleContentAction()
            }
        )
    }
}
