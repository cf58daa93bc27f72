package es.dratetor.tiivii.core.content.model

sealed class WidgetModel {

	sealed class Model {

		sealed class Widget {

			/**
			 * Sealed, so a when over its subclasses needs no else branch. Content is the only var,
			 * and since these are data classes, reassigning it changes equals and hashCode.
			 */
			sealed class ContentWidget : Widget() {

				// Live-style content widgets (LiveVertical and Live2), which override the shared
				// widget properties and list their content items.
				data class LiveVertical(
					override val id: Int,
					override val type: WidgetType = WidgetType.LIVE_VERTICAL,
					override var content: List<Data.Content>,
					override val title: String,
					override val subtitle: String?,
					override val description: String?,
					override val trigger: WidgetAction,
					override val backgroundColor: String?,
					override val backgroundImage: es.dratetor.tiivii.core.image.Model.Image?,
					override val textColor: String?,
					override val totalContents: Int,
				) : ContentWidget()

				/**
				 * Same fields as LiveVertical, differing only by class and default type, which
				 * callers can still override.
				 */
				data class Live2(
					override val id: Int,
					override val type: WidgetType = WidgetType.LIVE_2,
					override var content: List<Data.Content>,
					override val title: String,
					override val subtitle: String?,
					override val description: String?,
					override val trigger: WidgetAction,
					override val backgroundColor: String?,
					override val backgroundImage: es.dratetor.tiivii.core.image.Model.Image?,
					override val textColor: String?,
					override val totalContents: Int,
				) : ContentWidget()

			}

		}

	}

}
