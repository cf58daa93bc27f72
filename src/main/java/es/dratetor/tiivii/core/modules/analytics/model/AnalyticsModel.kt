/*
 * Defines the analytics vocabulary: an Event that carries only a URL, and a closed set of Action
 * types. Each action's toString returns the name the action is reported under, which can differ
 * from its class name. The constants nested in some actions are parameter keys, plus page names in
 * the case of PageView. Only Play holds per-instance data; every other action is a singleton
 * object.
 */
package es.dratetor.tiivii.core.modules.analytics.model

internal sealed class AnalyticsModel {

  /**
   * Being a data class, two events are equal exactly when their URLs match.
   */
  data class Event(val url: String)

  sealed class Action {
    /**
     * PAGE_ID_KEY is the parameter key, and the *_VALUE constants below are the page names that
     * can go with it.
     */
    object PageView : Action() {
      override fun toString() = "pageView"

      const val PAGE_ID_KEY = "page"
      const val HOME_VALUE = "home"
      const val CATALOGUE_VALUE = "catalogue"
      const val DETAIL_VALUE = "detail"
      const val LOGIN_VALUE = "login"
      const val SIGN_UP_VALUE = "signUp"
      const val SEARCH_VALUE = "search"
      const val CONTENT_VALUE = "content"
      const val PLAYER_VALUE = "player"
    }

    object ScreenIn : Action() {
      override fun toString() = "screenIn"
    }

    object ScreenOut : Action() {
      override fun toString() = "screenOut"
    }

    object ApiCall : Action() {
      override fun toString() = "apiCall"

      /**
       * This is the parameter key for the HTTP request that an apiCall action describes.
       */
      const val HTTP_REQUEST_KEY = "request"
    }

    object SignUp : Action() {
      override fun toString() = "signUp"
    }

    object Login : Action() {
      override fun toString() = "login"
    }

    object Logout : Action() {
      override fun toString() = "logout"
    }

    object ViewProfile : Action() {
      override fun toString() = "viewProfile"
    }

    object UpdateAvatar : Action() {
      override fun toString() = "updateAvatar"

      const val AVATAR_KEY = "avatarId"
    }

    object UpdateInterests : Action() {
      override fun toString() = "updateInterests"

      const val INTERESTS_KEY = "interests"
    }

    object ChangeLanguage : Action() {
      override fun toString() = "changeLanguage"

      const val NEW_LANGUAGE_KEY = "newLanguage"
    }

    object UpdatePassword : Action() {
      override fun toString() = "updatePassword"
    }

    object SetFavorite : Action() {
      override fun toString() = "setFavorite"
    }

    object UnsetFavorite : Action() {
      override fun toString() = "unsetFavorite"
    }

    object SendRating : Action() {
      /**
       * The reported name says "Valoration" rather than "Rating", and RemoveRating follows the
       * same pattern, so renaming the class does not change what is emitted.
       */
      override fun toString() = "sendValoration"

      const val SCORE_KEY = "rating"
    }

    object RemoveRating : Action() {
      override fun toString() = "removeValoration"
    }

    object SendComment : Action() {
      override fun toString() = "sendComment"

      const val TEXT_KEY = "text"
    }

    object RemoveComment : Action() {
      override fun toString() = "removeComment"

      const val COMMENT_KEY = "commentId"
    }

    object UpdateComment : Action() {
      override fun toString() = "updateComment"

      /**
       * This key has the same value as SendComment.TEXT_KEY, so both comment actions use one
       * parameter name for their text.
       */
      const val TEXT_KEY = "text"
    }

    object ReportContent : Action() {
      override fun toString() = "reportContent"

      const val REASON_KEY = "reason"
    }

    object Search : Action() {
      override fun toString() = "search"

      const val QUERY_KEY = "query"
    }

    object SelectItem : Action() {
      override fun toString() = "selectItem"
    }

    object ExecuteItem : Action() {
      override fun toString() = "executeItem"
    }

    object Resume : Action() {
      override fun toString() = "resume"
    }

    object PlayLive : Action() {
      /**
       * Here "played" and "live" are joined with no separator, in the same way that Play joins
       * "played" with its number.
       */
      override fun toString() = "playedlive"
    }

    /**
     * The percentage is added to "played" unchanged, with no range check, so Play(25) gives
     * "played25" and Play(-1) gives "played-1". Two Play instances with the same percentage are
     * equal.
     */
    data class Play(val percentage: Int) : Action() {
      override fun toString() = "played$percentage"
    }

    object Pause : Action() {
      override fun toString() = "pause"
    }

    object Stop : Action() {
      override fun toString() = "stop"
    }

    object Finished : Action() {
      override fun toString() = "finished"
    }
  }
}
