/*
 * Mirrors Model.Section with only the fields a view uses and maps back through toModel, which
 * fills in an empty platform list and a PUBLISHED status whatever the section had.
 */
package es.dratetor.tiivii.core.layout.model.section

import es.dratetor.tiivii.core.modules.status.StatusModel

sealed class ViewModel {
	data class Section(
			val id: String,
			val iconId: String,
			val name: String,
			val screenId: Int?,
			val type: Type
	) {

		enum class Type {
			CATALOGUE,
			SEARCH,
			DYNAMIC,
			PROFILE,
			RANKING,
			UNKNOWN;

			internal fun toModel(): Model.Section.ContentPage {
				return when (this) {
					CATALOGUE -> Model.Section.ContentPage.CATALOGUE
					SEARCH -> Model.Section.ContentPage.SEARCH
					DYNAMIC -> Model.Section.ContentPage.DYNAMIC
					PROFILE -> Model.Section.ContentPage.PROFILE
					RANKING -> Model.Section.ContentPage.RANKING
					UNKNOWN -> Model.Section.ContentPage.UNKNOWN
				}
			}
		}

		/**
		 * The type is copied as is and parse is not rerun, so UNKNOWN stays UNKNOWN even when
		 * screenId is set.
		 */
		internal fun toModel(): Model.Section {
			return Model.Section(
					id,
					iconId,
					name,
					screenId,
					type.toModel(),
					emptyList(),
					StatusModel.Model.Status.PUBLISHED
			)
		}
	}
}
