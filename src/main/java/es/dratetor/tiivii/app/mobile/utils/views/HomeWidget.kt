/*
 * Holds one home-screen widget with a type code and login and onboarding flags, plus a sealed set
 * of actions a tap on it can request, most of which carry the content item.
 */
package es.dratetor.tiivii.app.mobile.utils.views

import es.dratetor.tiivii.core.content.model.WidgetModel

data class HomeWidget(val type: Int, val widget: WidgetModel.ViewModel.Widget, val userLoggedIn: Boolean = true, val isOnBoardEnable: Boolean) {

    sealed class Action {

        /**
         * Nullable here so that FullList and OpenFilter can be built without a content item.
         */
        abstract val content: WidgetModel.ViewModel.Widget.Data.Content?

        data class Detail(override val content: WidgetModel.ViewModel.Widget.Data.Content) : Action()
        data class DetailNews(override val content: WidgetModel.ViewModel.Widget.Data.Content) : Action()
        data class Play(override val content: WidgetModel.ViewModel.Widget.Data.Content) : Action()
        /**
         * Both fields default to null, so the list may be given by content, widget, or neither.
         */
        data class FullList(override val content: WidgetModel.ViewModel.Widget.Data.Content? = null, val widget: WidgetModel.ViewModel.Widget.ContentWidget? = null) : Action()
        data class OpenFilter(override val content: WidgetModel.ViewModel.Widget.Data.Content? = null,val widget: WidgetModel.ViewModel.Widget.Data.Widget_2? = null) : Action()

        data class AddToFavs(override val content: WidgetModel.ViewModel.Widget.Data.Content, val addToList: Boolean) : Action()

    }

}
