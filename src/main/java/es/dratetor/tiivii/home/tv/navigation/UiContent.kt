/*
 * Holds a card's content and its row action, together with the card's running number, it.
 */
package es.dratetor.tiivii.home.tv.navigation

import es.dratetor.tiivii.core.content.model.WidgetModel

data class UiContent(
  val it: Int,
  val content: WidgetModel.ViewModel.Widget.Data.Content,
  val action: WidgetModel.ViewModel.WidgetAction
)
