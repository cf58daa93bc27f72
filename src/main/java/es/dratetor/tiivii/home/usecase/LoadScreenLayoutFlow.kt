/*
 * Loads one screen's layout as a flow of progressively updated ScreenLoad snapshots. It first
 * reads the stored auth and, if there is one, the user. It then fetches the screen in the user's
 * preferred language, or the configured default language, and emits a snapshot with every widget
 * LOADING. Next it fetches a rating filter and launches one coroutine per widget to load that
 * widget's contents. Each result replaces that widget's entry through updateScreenLoad or
 * updateScreenLoadWithError, and the full snapshot is sent again. User and screen failures are
 * sent as Failure and end the flow. A rating failure is sent after the LOADING snapshot, and no
 * widget is loaded.
 */
package es.dratetor.tiivii.home.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.content.ContentService
import es.dratetor.tiivii.core.content.model.ContentTypeModel.Model.ContentType
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.core.content.model.WidgetModel.Model.WidgetContentLoad
import es.dratetor.tiivii.core.content.model.WidgetModel.Model.WidgetType
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.layout.LayoutService
import es.dratetor.tiivii.core.layout.model.LayoutModel
import es.dratetor.tiivii.core.layout.model.LayoutModel.Model.ScreenLoad
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.auth.model.AuthModel.Model.Auth
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.usecase.GetRatingFilter
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.user.model.Model.User
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.FlowUseCase
import es.dratetor.tiivii.core.util.LoadingModel.Model.LoadState
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.kodein.di.instance

/**
 * id is the screen id passed to getScreen and copied into every ScreenLoad this flow emits.
 */
internal class LoadScreenLayoutFlow(private val id: Int) :
  FlowUseCase<ScreenLoad, LoadScreenLayoutFlow.Error>() {

  /**
   * Each service is a delegated property resolved from the DI container, not a constructor
   * argument.
   */
  private val userService: UserService by AndroidDi.getDiContainer().instance()
  private val layoutService: LayoutService by AndroidDi.getDiContainer().instance()
  private val authService: AuthService by AndroidDi.getDiContainer().instance()
  private val contentService: ContentService by AndroidDi.getDiContainer().instance()
  private val configModule: ConfigModule by AndroidDi.getDiContainer().instance()

  override val work: suspend () -> Flow<Outcome<ScreenLoad, Error>>
    get() = {
      channelFlow {
        // User
        val auth: Auth? = authService.getStoredAuth()
        // user stays null when no auth is stored, and the rest of the flow then treats the session
        // as unauthenticated.
        var user: User? = null
        auth?.let {
          // A user lookup failure is sent as UserUnavailable before any layout is requested.
          val userOutcome = userService.getUser(auth.username, true).mapError { Error.UserUnavailable(it) }
          when (userOutcome) {
            is Failure -> {
              send(userOutcome)
              return@channelFlow
            }

            is Success -> {
              user = userOutcome.value
            }
          }
        }

        // Screen
        val language = user?.preferredLanguage ?: configModule.coreConfig.signup.defaultLanguage
        // This is true only when a user was actually loaded, not merely when auth exists.
        val isUserAuthenticated= user?.let { true } ?: false
        val screenOutcome = layoutService
          .getScreen(id, language)
          .mapError { Error.WidgetListUnavailable(it) }
        val screen: LayoutModel.Model.Screen
        when (screenOutcome) {
          is Failure -> {
            send(screenOutcome)
            return@channelFlow
          }

          is Success -> {
            screen = screenOutcome.value
          }
        }

        // ScreenLoad
        var screenLoad = ScreenLoad(
          id = id,
          widgets = screen.orderedWidgets.map {
            // Entries keep orderedWidgets order and start with no widget. The update helpers later
            // find each entry by id, not by position.
            WidgetContentLoad(
              loadState = LoadState.LOADING,
              id = it.id,
              type = it.type,
              widget = null
            )
          }
        )

        // Notify loading
        send(success(screenLoad))

        // Rating filter used by all widgets
        val ratingFilterOutcome = GetRatingFilter().invokeWith(ComponentId.SEARCH).mapError {
          // GetRatingFilter.Error has only the UnavailableRatings case mapped here, so this when
          // needs no else branch.
          when (it) {
            is GetRatingFilter.Error.UnavailableRatings ->
              Error.RatingFilterUnavailable(it.error)
          }
        }
        // On Failure, the error follows the LOADING snapshot and no widget request is made, so
        // every entry stays LOADING.
        when (ratingFilterOutcome) {
          is Failure -> {
            send(ratingFilterOutcome)
          }

          is Success -> {
            // withContext returns only after every widget coroutine launched inside it completes,
            // so the channel stays open until the last update is sent.
            withContext(coroutineContext) {
              screen.orderedWidgets.forEach { widget ->
                val apiRequestRequiresUsername = widget.apiRequest?.contains("{username}") ?: false

                // For example, a placeholder widget with no loaded user goes to the else branch
                // and is marked RESET without any request.
                if (!apiRequestRequiresUsername || isUserAuthenticated) {
                  val widgetUsername =
                    if (apiRequestRequiresUsername)
                      // The username is sent only to widgets whose request uses it. Other widgets
                      // get null.
                      auth?.username
                    else
                      null
                  // Widgets load concurrently, so snapshots arrive in completion order, not layout
                  // order.
                  launch {
                    val ratingFilter = ratingFilterOutcome.value
                    // When the rating filter is null, no query parameters are sent. Otherwise the
                    // filter goes under the "[rating][in]" key.
                    val queryParams: MutableMap<String, String>? =
                      ratingFilter?.let { mutableMapOf("[rating][in]" to ratingFilter) }
                    val widgetOutcome = contentService
                      .getHomeWidgetContents(widget.id, queryParams, widgetUsername, language)
                      .mapError {
                      Error.WidgetUnavailable(it)
                    }
                    when (widgetOutcome) {
                      is Failure -> {
                        // A failed widget becomes RESET. The new snapshot is built from the
                        // current shared screenLoad, so updates from earlier widgets are kept.
                        screenLoad = updateScreenLoadWithError(widget.id,widget.type,screenLoad)
                        send(success(screenLoad))
                      }

                      is Success -> {
                        val loadedWidget = widgetOutcome.value.widget
                        (loadedWidget as? WidgetModel.Model.Widget.ContentWidget)?.let { contentWidget ->
                          contentWidget.content.forEach { content ->

                            if(isUserAuthenticated){
                              // Set user's favorites and auths...
                              content.canFav = true
                              // Only an authenticated user gets fav and play flags. Containers are
                              // never marked playable.
                              if (content.type != ContentType.CONTAINER)
                                content.canPlay = true
                              // isFav compares the user's favorites against the content id as a
                              // string.
                              content.isFav = user?.favorites?.contains(content.id.toString()) ?: false
                            }
                          }
                        }

                        // The loaded widget's own id selects which entry is replaced.
                        screenLoad =
                          updateScreenLoad(
                            widget = loadedWidget,
                            previousScreenLoad = screenLoad
                          )
                        send(success(screenLoad))
                      }
                    }
                  }
                }else{
                  screenLoad = updateScreenLoadWithError(widget.id,widget.type,screenLoad)
                  send(success(screenLoad))
                }
              }
            }
          }
        }
      }
    }

  /**
   * Replaces the widget's entry with a LOADED one holding the widget and returns an updated object
   */
  private fun updateScreenLoad(
    widget: WidgetModel.Model.Widget,
    previousScreenLoad: ScreenLoad
  ): ScreenLoad{

    // The entry takes its type and id from the loaded widget itself, not from the layout entry.
    val wContentLoad = WidgetContentLoad(
      type = widget.type,
      loadState = LoadState.LOADED,
      id = widget.id,
      widget = widget
    )

    val updatedWidgets = previousScreenLoad.widgets
      .toMutableList()
      .apply {
        // The id is expected to exist, because every entry was built from the same orderedWidgets.
        val widgetIndex =
          indexOfFirst { it.id == widget.id }
        set(widgetIndex, wContentLoad)
      }

     // toMutableList makes a new list, so the previous snapshot already sent downstream is left as
     // it was.
     return previousScreenLoad.copy(widgets = updatedWidgets)
  }

  /**
   * Replaces the widget's entry with a RESET one without content and returns an updated object
   */
  private fun updateScreenLoadWithError(
    widgetId: Int,
    widgetType: WidgetType,
    previousScreenLoad: ScreenLoad
  ): ScreenLoad{

    // RESET is used both for failed loads and for widgets skipped for lack of a user.
    val wContentLoad = WidgetContentLoad(
      type = widgetType,
      id = widgetId,
      loadState = LoadState.RESET,
      widget = null
    )

    val updatedWidgets = previousScreenLoad.widgets
      .toMutableList()
      .apply {
        val widgetIndex =
          indexOfFirst { it.id == widgetId }
        set(widgetIndex, wContentLoad)
      }

    return previousScreenLoad.copy(widgets = updatedWidgets)
  }

  /**
   * Every subclass reports under the HOME component and the LOAD_SCREEN_LAYOUT use case, with an
   * ErrorId named after its own class.
   */
  sealed class Error(
    id: ErrorId, networkError: NetworkError? = null
  ) :
    CodedError(
      component = ComponentId.HOME,
      useCase = UseCaseId.LOAD_SCREEN_LAYOUT,
      errorId = id,
      networkError = networkError
    ) {

    /**
     * Error id 1 means the screen fetch failed. The flow ends before any snapshot is sent.
     */
    data class WidgetListUnavailable(val error: NetworkError) : Error(
      id = ErrorId(
        id = 1,
        name = WidgetListUnavailable::class.simpleName!!
      ),
      error
    )

    /**
     * Error id 2 means the stored user's profile could not be loaded.
     */
    data class UserUnavailable(val error: NetworkError) :
      Error(
        id = ErrorId(
          id = 2,
          name = UserUnavailable::class.simpleName!!
        ),
        error
      )

    /**
     * Error id 3 is created for a failed widget, but the flow only uses it to choose the RESET
     * branch and never sends it.
     */
    data class WidgetUnavailable(val error: NetworkError) :
      Error(
        id = ErrorId(
          id = 3,
          name = WidgetUnavailable::class.simpleName!!
        ),
        error
      )

    /**
     * Error id 4 wraps the NetworkError carried by GetRatingFilter's UnavailableRatings.
     */
    data class RatingFilterUnavailable(val error: NetworkError) :
      Error(
        id = ErrorId(
          id = 4,
          name = RatingFilterUnavailable::class.simpleName!!
        ),
        error
      )
  }
}
