/*
 * Holds a section as the data side sees it, with its platforms and publication status, and maps it
 * to the lighter ViewModel.Section. ContentPage.parse derives the page kind, and
 * ContentPage.toViewModel translates it constant by constant.
 */
package es.dratetor.tiivii.core.layout.model.section

import es.dratetor.tiivii.core.modules.platform.PlatformModel
import es.dratetor.tiivii.core.modules.status.StatusModel

sealed class Model {
	data class Section(
			val id: String,
			val iconId: String,
			val name: String,
			val screenId: Int? = null,
			val contentPage: ContentPage,
			val platforms: List<PlatformModel.Model.Platform>,
			val status: StatusModel.Model.Status
	) {

		enum class ContentPage {
			CATALOGUE,
			SEARCH,
			DYNAMIC,
			PROFILE,
			RANKING,
			UNKNOWN;

			/**
			 * Maps one-to-one by constant name; the when is exhaustive, so a new constant must
			 * also be added to ViewModel.Section.Type and its toModel.
			 */
			fun toViewModel(): ViewModel.Section.Type {
				return when (this) {
					CATALOGUE -> ViewModel.Section.Type.CATALOGUE
					SEARCH -> ViewModel.Section.Type.SEARCH
					DYNAMIC -> ViewModel.Section.Type.DYNAMIC
					PROFILE -> ViewModel.Section.Type.PROFILE
					RANKING -> ViewModel.Section.Type.RANKING
					UNKNOWN -> ViewModel.Section.Type.UNKNOWN
				}
			}

			companion object {
				// A section backed by a screen is always dynamic; otherwise the page is chosen by name.
				fun parse(
						name: String,
						screenId: Int?
				): ContentPage = if (screenId != null) DYNAMIC else when (name.toLowerCase()) {
					"discover" -> CATALOGUE
					"search" -> SEARCH
					"ranking" -> RANKING
					"profile" -> PROFILE
					else -> UNKNOWN
				}
			}
		}

		/**
		 * Platforms and status are not carried over, so a round trip through
		 * ViewModel.Section.toModel loses them.
		 */
		fun toViewModel(): ViewModel.Section {
			return ViewModel.Section(
					id,
					iconId,
					name,
					screenId,
					contentPage.toViewModel()
			)
		}
	}
}
