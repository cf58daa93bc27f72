/*
 * Renders a home model by passing it to each binder registered through diff, such as the
 * screenWidgets diff in HomeController.
 */
package es.dratetor.tiivii.home.mobile

import com.arkivanov.mvikotlin.core.utils.DiffBuilder
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import es.dratetor.tiivii.home.view.HomeView

class HomeModelDiff : ViewRenderer<HomeView.Model>,
    DiffBuilder<HomeView.Model>() {
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    override fun render(model: HomeView.Model) {
        binders.forEach { it.render(model) }
    }
}
